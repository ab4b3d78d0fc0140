/*
 * Hosts a two-panel menu screen: a left and a right list fragment sit beside a central content
 * frame, and each panel is opened or closed by applying a different ConstraintSet to the root
 * layout. On a fresh start it reads the "position" id from Common storage, which
 * MessageDetailActivity writes. If that id is set, it opens Opc4LeftFragment with the left panel.
 * Otherwise it shows FragmentMain with the header hidden. The switchContent, leftMenu and
 * rightMenu methods share the two showing flags. Login results arriving in onActivityResult are
 * passed on to the fragment class that matches the request code.
 */
package com.welmelio.upa.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welmelio.upa.R;
import com.welmelio.upa.analytics.Analytics;
import com.welmelio.upa.controller.FlowController;
import com.welmelio.upa.fragment.FragmentMain;
import com.welmelio.upa.fragment.LeftListFragment;
import com.welmelio.upa.fragment.Opc2RightFragment;
import com.welmelio.upa.fragment.Opc4LeftFragment;
import com.welmelio.upa.fragment.RightListFragment;
import com.welmelio.upa.util.Common;

public class MainActivity extends AppCompatActivity {

    /**
     * Request codes checked in onActivityResult. LOGIN_MAIN_RQ results go to FragmentMain
     * instances and LOGIN_RQ results go to Opc2RightFragment instances.
     */
    private static final int LOGIN_MAIN_RQ = 97;
    private static final int LOGIN_RQ = 98;
    private MainActivity main;

    private ConstraintLayout root;
    /**
     * Tracks which side-panel layout is applied. leftMenu and rightMenu keep at most one of these
     * flags true.
     */
    private boolean rightIsShowing = false, leftIsShowing = false;
    /**
     * constraintSet1 holds the base layout captured from root, constraintSet2 the left-panel
     * arrangement and constraintSet3 the right-panel arrangement. Applying any one of them
     * replaces the current constraints of root.
     */
    private ConstraintSet constraintSet1, constraintSet2, constraintSet3;

    private String eventId;

    private LeftListFragment mLeftMenu;
    private RightListFragment mRightMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        main = this;

        OrientationHelper.setOrientation(this);

        Analytics.getInstance().trackInicio();

        root = (ConstraintLayout) findViewById(R.id.root);

        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftMenu(v);
            }
        });

        findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightMenu(v);
            }
        });

        // Cloned after setContentView so that it holds the base constraints, which both toggles go
        // back to when closing a panel.
        constraintSet1 = new ConstraintSet();
        constraintSet1.clone(root);

        constraintSet2 = new ConstraintSet();
        constraintSet2.clone(this, R.layout.activity_main_alt_a);

        constraintSet3 = new ConstraintSet();
        constraintSet3.clone(this, R.layout.activity_main_alt_b);

        // On a fresh start the two menu fragments are added. After recreation the fragment manager
        // has already restored them, so they are only looked up by container id.
        if (savedInstanceState == null) {
            mLeftMenu = new LeftListFragment();

            mRightMenu = new RightListFragment();

            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mLeftMenu).commit();

            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, mRightMenu).commit();

            // A non-empty saved message id opens Opc4LeftFragment and toggles the left panel open.
            // A null or empty id shows FragmentMain, and pos -1 hides the header.
            eventId = Common.getStorage().getString("position", null);

            if (eventId != null && eventId.length() > 0) {
                switchContent(new Opc4LeftFragment(), R.id.menu_frame);
            } else {
                switchContent(new FragmentMain(), -1);
            }
        } else {
            mLeftMenu = (LeftListFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
            mRightMenu = (RightListFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame_two);
        }
    }

    /**
     * Replaces the content fragment, then uses pos to clear the opposite menu's selection and
     * toggle the matching panel. Because leftMenu and rightMenu toggle, calling this while that
     * panel is already open closes it. Any pos other than -1 shows the header, so a pos matching
     * neither menu frame shows the header without moving any panel.
     */
    public void switchContent(Fragment fragment, int pos) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();

        if (pos == R.id.menu_frame) {
            mRightMenu.clearSelection();
            leftMenu(null);
        } else if (pos == R.id.menu_frame_two) {
            mLeftMenu.clearSelection();
            rightMenu(null);
        }

        if (pos != -1) {
            findViewById(R.id.header).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.header).setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the left-panel set and the base set with an animated transition. It also
     * marks the right panel closed, because applying either set replaces the right arrangement.
     * Example: with the right panel open, a tap applies constraintSet2 and leaves leftIsShowing
     * true and rightIsShowing false. Below KitKat nothing changes, not even the flags.
     */
    public void leftMenu(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(root);
            if (!leftIsShowing) {
                constraintSet2.applyTo(root);
                leftIsShowing = true;
            } else {
                constraintSet1.applyTo(root);
                leftIsShowing = false;
            }
            rightIsShowing = false;
        }
    }

    /**
     * Mirrors leftMenu, using constraintSet3 and rightIsShowing.
     */
    public void rightMenu(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(root);
            if (!rightIsShowing) {
                constraintSet3.applyTo(root);
                rightIsShowing = true;
            } else {
                constraintSet1.applyTo(root);
                rightIsShowing = false;
            }
            leftIsShowing = false;
        }
    }


    public void help(View v) {
        FlowController.startActivity(main, FlowController.Activities.help, false, null, false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are forwarded, and only to fragments of the matching class
        // currently held by the fragment manager. Every other result stops after the super call.
        if (requestCode == LOGIN_RQ && resultCode == RESULT_OK) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof Opc2RightFragment) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == LOGIN_MAIN_RQ && resultCode == RESULT_OK) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentMain) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
