/*
 * Runs a full-screen portrait crossword game around the GamePanel from the layout, and receives
 * its GameListener callbacks for the menu, exit, finish and close. On create, the "continuar"
 * extra decides the start: a saved game is loaded at once, or a new board is built on a background
 * task while a spinner dialog shows. onPause saves the panel's state unless the game has ended.
 * The gameOver and surrendered flags are shared between the menu dialog, onGameFinished and
 * onPause.
 */
package com.valnolix.kreuzwortratsel.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.BaseActivity;
import common.GameOverCloseListener;
import common.ReviewListener;

import com.valnolix.kreuzwortratsel.R;

import crossword.GameListener;

import f0.d_2;

public class GameActivity extends BaseActivity implements GameListener {

    public GamePanel gamePanel;

    public f0.f_2 adView;

    /**
     * Set by onGameFinished and never cleared, so a finished game is not saved in onPause and so
     * cannot be resumed.
     */
    public boolean gameOver = false;
    /**
     * Set just before gamePanel.surrender(), so if surrendering leads to onGameFinished, the time
     * dialog is skipped.
     */
    public boolean surrendered = false;
    public LinearLayout adLayout;

    /**
     * Only assigned for a new game, so it stays null when a saved game is continued; onDestroy
     * relies on that null check.
     */
    public AsyncTask<String, Integer, Long> loadTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_juego);

        gamePanel = findViewById(R.id.surfaceView1);

        // The extras bundle must be present; a missing "continuar" key reads as false and starts a
        // new puzzle.
        if (getIntent().getExtras().getBoolean("continuar")){
            // Continua
            gamePanel.loadGame(getBaseContext());
        }
        else{
            // Neuer Puzzle
            loadTask = new BoardLoadTask().execute("");
        }

        gamePanel.setActivity(this);

        adLayout =  findViewById(R.id.linearLayoutAnuncio);

        adView = new f0.f_2(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adLayout.addView(adView);

        d_2.a_2 builder = new d_2.a_2();
        d_2 adRequest = new d_2(builder);

        // Converts the screen width from pixels to density-independent units: for example, 1080 px
        // at density 2.625 gives 411.43, which the int cast truncates to 411.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display. getMetrics(outMetrics);

        float density  = outMetrics.density;
        float adWidthPixels = outMetrics. widthPixels ;
        int adWidth  = (int) (adWidthPixels /density);
        f0.e_2 adSize = f0.e_2.a(this, adWidth);


        adView.setAdSize(adSize);
        adView.b(adRequest);


        loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");


    }

    @Override
    public final void onDestroy(){
        if (loadTask != null){
            // With true, the worker thread is interrupted if newGame is still running.
            loadTask.cancel(true);
            // A cancelled task never reaches onPostExecute, so its dialog is closed here.
            ((BoardLoadTask) loadTask).progressDialog.dismiss();
        }

        if (adView != null) {
            adView.a();
        }
        super.onDestroy();


        // Runs after super.onDestroy and only when the panel has opened a database, so a game that
        // never used one is skipped.
        if(gamePanel.database != null) {
            gamePanel.database.databaseHelper.close();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onPause(){
        if (adView != null) {
            adView.c();
        }
        super.onPause();
        // Ein Spiel-Zustand wird nur gespeichert bei Neustart,
        // wenn er nicht verloren oder gewonnen wurde
        if(!gameOver)
            gamePanel.saveGame(getBaseContext());
    }

    @Override
    public final void onResume(){
        super.onResume();
        if (adView != null) {
            adView.d();
        }
    }

    /**
     * newGame runs off the UI thread, and the dialog steps run on it: the dialog is built in
     * onPreExecute, shown once the worker publishes progress, and dismissed in onPostExecute.
     */
    public final class BoardLoadTask extends AsyncTask<String, Integer, Long> {

        public ProgressDialog progressDialog;

        @Override
        public final void onPreExecute() {
            progressDialog= new ProgressDialog(GameActivity.this);
            progressDialog.setMessage("Spielfeld wird aufgebaut...");
            progressDialog.setTitle("Fortschritt");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Back dismisses only the dialog; no cancel listener is set, so the board build keeps
            // running.
            progressDialog.setCancelable(true);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
        }

        @Override
        public final Long doInBackground(String... params) {
            // Shows the spinner through onProgressUpdate on the UI thread; the value 0 is ignored
            // there.
            publishProgress(0);
            gamePanel.newGame(getBaseContext());
            // onPostExecute ignores this value and only closes the dialog.
            return 100L;
        }

        @Override
        public final void onProgressUpdate(Integer... values) {
            progressDialog.show();
        }

        @Override
        public final void onPostExecute(Long result) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onExitRequested() {
        // The boolean result is dropped, so nothing else happens when no interstitial is shown.
        showInterstitialAd();
    }

    // Menü Dialog zeigen
    @Override
    public final void onMenuRequested() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rendicion);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;

        Button btn_ayuda = dialog.getWindow().findViewById(R.id.btn_ayuda);

        // Labels the toggle from the current helpMode, so the button names the opposite of the
        // present state.
        if (gamePanel.puzzle.settings.helpMode) {
            btn_ayuda.setText(R.string.ayuda2);
        }else{
            btn_ayuda.setText(R.string.ayuda);
        }

        Button btn_volver = dialog.getWindow().findViewById(R.id.btn_volver);
        btn_volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        Button btn_rendirse = dialog.getWindow().findViewById(R.id.btn_rendirse);
        btn_rendirse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                surrendered = true;
                gamePanel.surrender();
                dialog.dismiss();
            }
        });

        btn_ayuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Flips help mode and redraws the panel; the next menu opening shows the updated
                // label.
                gamePanel.puzzle.settings.helpMode = !gamePanel.puzzle.settings.helpMode;
                gamePanel.refresh();
                dialog.dismiss();
            }
        });

        Button btn_salir = dialog.getWindow().findViewById(R.id.btn_salir);
        btn_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Leaving the game depends on showInterstitialAd; this listener itself does not
                // finish the activity.
                showInterstitialAd();
            }
        });

        dialog.show();
    }

    @Override
    public final void onGameFinished(long time) {
        gameOver = true;
        if (!surrendered){
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialoglayout);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;

            // time is in milliseconds and sec holds whole seconds, e.g. 125000 → 125 s → "T =
            // 02m:05s". Minutes are not wrapped into hours, so 3725000 gives "62m:05s".
            long sec = time/1000;
            long min = sec/60;
            sec = sec%60;
            // Pads with a zero only below 10, so 5 becomes "05s" and 42 stays "42s".
            String time_string = ((sec<10)?"0":"") + sec + "s";
            time_string = ((min<10)?"0":"") + min + "m" + ":" + time_string;
            time_string = "T = " + time_string;
            TextView tv_game_over = dialog.getWindow().findViewById(R.id.txt_tiempo);
            tv_game_over.setText(time_string);

            Button dismissButton = dialog.getWindow().findViewById(R.id.dismiss);
            // Closing the dialog goes through GameOverCloseListener, which is given this activity
            // and the dialog.
            dismissButton.setOnClickListener(new GameOverCloseListener(this, dialog));

            Button btnRevisar = dialog.getWindow().findViewById(R.id.btn_revisar);
            btnRevisar.setOnClickListener(new ReviewListener(dialog));

            dialog.show();
        }
    }

    @Override
    public final void onClose() {
        finish();
    }

    @Override
    public final void onBackPressed() {
        // Back falls through to the default handling only when showInterstitialAd reports that no
        // interstitial was shown.
        if (!showInterstitialAd())
            super.onBackPressed();
    }



}
