/*
 * Start screen. It animates the play button and makes links inside the privacy-policy text
 * clickable. It then enables the Sound pool and loads the click sound under the "click" key that
 * the later screens play. After consent setup, it starts Mobile Ads only when MyApplication allows
 * ads. goSelection plays the click and opens the picture-selection screen.
 */
package color.top.manga.anime;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import color.top.manga.anime.util.ConsentAd;

import com.google.android.gms.ads.MobileAds;
import com.infocombinat.coloringlib.Sound;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ImageButton playButton = findViewById(R.id.playGame);
        Animation playAnimation = AnimationUtils.loadAnimation(this, R.anim.play);
        playButton.startAnimation(playAnimation);
        initLinks();
        // Sound setup has to happen here, on the entry screen, because the other activities call
        // Sound.playSound with the "click" key without loading it themselves.
        initSound();
        initAds();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void initLinks() {
        TextView textView = findViewById(R.id.privacyPolicyLink);
        textView.setLinkTextColor(getResources().getColor(R.color.colorStartLink));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initAds() {
        ConsentAd consentAd = new ConsentAd();
        // Consent handling runs before the ads SDK is initialized.
        consentAd.init(this);
        if (((MyApplication)getApplicationContext()).getShowAds()) {
            MobileAds.initialize(this, getString(R.string.ad_app_id));
        }
    }

    private void initSound() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Sound.enableSoundPool();
        // The handle returned by loadSound is stored under "click"; every other screen reads it
        // back with Sound.getMap().get("click").
        Sound.getMap().put("click", Sound.loadSound(R.raw.click, this));
    }

    public void goSelection(View view) {
        Sound.playSound(Sound.getMap().get("click"));
        Intent intent = new Intent(this, SelectionActivity.class);
        startActivity(intent);
    }
}
