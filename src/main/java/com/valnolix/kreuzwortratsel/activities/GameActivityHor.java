/*
 * Hosts a landscape crossword session: the GamePanel from the shared layout either restores the
 * saved state or gets a fresh board built off the UI thread while a spinner dialog shows. Panel
 * events arrive through GameListener: the menu offers help toggling, surrender and exit, and the
 * end of the game shows the elapsed time unless the player gave up. The gameOver flag decides
 * whether onPause saves, so an ended game is never saved for continuing.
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

/**
 * Landscape counterpart of GameActivity. It uses the same layout and flow, with its own banner
 * unit.
 */
public class GameActivityHor extends BaseActivity implements GameListener {

    public GamePanel gamePanel;

    public f0.f_2 adView;

    /**
     * Becomes true in onGameFinished and is never reset, which stops onPause from saving an ended
     * game.
     */
    public boolean gameOver = false;
    /**
     * Raised before gamePanel.surrender() so that a game end caused by surrendering shows no time
     * dialog.
     */
    public boolean surrendered = false;

    public LinearLayout adLayout;
    /**
     * Null when a saved game is resumed, because only the new-game branch starts a task; onDestroy
     * checks for that.
     */
    public AsyncTask<String, Integer, Long> loadTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_juego);
        gamePanel = findViewById(R.id.surfaceView1);

        // Reads the launch extras, which must exist; an absent "continuar" flag counts as false
        // and leads to a new board.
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
        adView.setAdUnitId("YOUR_BANNER_LANDSCAPE_AD_UNIT_ID");
        adLayout.addView(adView);

        d_2.a_2 builder = new d_2.a_2();
        d_2 adRequest = new d_2(builder);

        // The banner width is the screen width divided by density: 2400 px at density 3.0 gives
        // 800 units, and fractions are cut off by the cast.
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
            // Passing true interrupts the worker if it is still inside newGame.
            loadTask.cancel(true);
            // A cancelled task never reaches onPostExecute, so its dialog is closed here.
            ((BoardLoadTask) loadTask).progressDialog.dismiss();
        }

        if (adView != null) {
            adView.a();
        }
        super.onDestroy();


        // Closed after super.onDestroy, and only if the panel holds a database.
        if(gamePanel.database != null) {
            gamePanel.database.databaseHelper.close();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onPause(){
        // State is saved on every pause until the game ends, so leaving mid-game keeps progress
        // for a later "continuar" launch.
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
     * Builds the new board on a worker thread: onPreExecute creates the dialog on the UI thread,
     * publishProgress from the worker makes it appear, and onPostExecute hides it.
     */
    public final class BoardLoadTask extends AsyncTask<String, Integer, Long> {

        public ProgressDialog progressDialog;

        @Override
        public final void onPreExecute() {
            progressDialog= new ProgressDialog(GameActivityHor.this);
            progressDialog.setMessage("Spielfeld wird aufgebaut...");
            progressDialog.setTitle("Fortschritt");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // A user can close the spinner with back, but this does not stop newGame.
            progressDialog.setCancelable(true);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
        }

        @Override
        public final Long doInBackground(String... params) {
            // The progress value is not used; this call only makes the dialog show on the UI
            // thread.
            publishProgress(0);
            gamePanel.newGame(getBaseContext());
            // The returned 100 is not read by onPostExecute.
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
        // The boolean result of showInterstitialAd is ignored here.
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

        // The button text reflects the present help state before the toggle.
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
                // Recorded first so that onGameFinished, if surrender triggers it, skips the
                // result dialog.
                surrendered = true;
                gamePanel.surrender();
                dialog.dismiss();
            }
        });

        btn_ayuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles help mode for the current puzzle; refresh redraws the board with the new
                // setting.
                gamePanel.puzzle.settings.helpMode = !gamePanel.puzzle.settings.helpMode;
                gamePanel.refresh();
                dialog.dismiss();
            }
        });

        Button btn_salir = dialog.getWindow().findViewById(R.id.btn_salir);
        btn_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closes the menu before showInterstitialAd; this listener does not finish the
                // activity.
                dialog.dismiss();
                showInterstitialAd();
            }
        });

        dialog.show();
    }

    @Override
    public final void onGameFinished(long time) {
        // Set even when the player surrendered, so no save follows in onPause.
        gameOver = true;
        if (!surrendered){
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialoglayout);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;

            // time is in milliseconds and sec holds seconds: 125000 ms → "T = 02m:05s". Minutes keep
            // counting past 59, e.g. "62m:05s".
            long sec = time/1000;
            long min = sec/60;
            sec = sec%60;
            // Seconds and minutes get a leading zero only when below 10: 9 minutes and 7 seconds
            // give "09m:07s".
            String time_string = ((sec<10)?"0":"") + sec + "s";
            time_string = ((min<10)?"0":"") + min + "m" + ":" + time_string;
            time_string = "T = " + time_string;
            TextView tv_game_over = dialog.getWindow().findViewById(R.id.txt_tiempo);
            tv_game_over.setText(time_string);

            Button dismissButton = dialog.getWindow().findViewById(R.id.dismiss);
            // GameOverCloseListener receives this activity and the dialog to handle closing.
            dismissButton.setOnClickListener(new GameOverCloseListener(this, dialog));

            Button btnRevisar = dialog.getWindow().findViewById(R.id.btn_revisar);
            btnRevisar.setOnClickListener(new ReviewListener(dialog));

            dialog.show();
        }
    }

    @Override
    public final void onClose() {
        // Called through GameListener when the game asks to close; it ends this activity.
        finish();
    }

    @Override
    public final void onBackPressed() {
        // The default back action runs only if showInterstitialAd returns false.
        if (!showInterstitialAd())
            super.onBackPressed();
    }



}
