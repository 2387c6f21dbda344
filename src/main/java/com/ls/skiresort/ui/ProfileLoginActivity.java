/*
 * Shows a three-page illustrated Facebook login intro. Its login button opens the profile screen
 * from Launcher and closes this one. Check-in dialogs are switched off here, and the toolbar gets
 * the profile accent colour, a back arrow and the login title.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ls.skiresort.Launcher;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.FacebookLoginAdapter;
import com.ls.skiresort.ui.view.BulletGallery;

public class ProfileLoginActivity extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login_to_fb);

        setCanShowCheckinDialog(false);

        initToolbar();

        BulletGallery gallery = (BulletGallery) findViewById(R.id.gallery);

        gallery.setAdapter(new FacebookLoginAdapter(getBaseContext(), R.drawable.fb_login_1,
                R.drawable.fb_login_2, R.drawable.fb_login_3));

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = Launcher.getProfileDirectIntent(getBaseContext());
				startActivity(intent);
				// Finishing removes this intro from the back stack, so pressing back on the
				// profile screen does not return here.
				finish();
			}
		});
    }

    public void initToolbar() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();

        Toolbar toolbar =(Toolbar) findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(proxy.getAscentColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle(R.string.Login_to_Facebook);
    }
}
