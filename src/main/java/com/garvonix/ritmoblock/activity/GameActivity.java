/*
 * Runs one round of a tap-timing game on a 3 by 5 grid of blocks. The activity builds the grid,
 * starts blocks at random, scores each tap by how far the block had filled, and ends the level
 * with a clear or fail animation followed by a finish dialog. A 100 ms Timer drives a Handler that
 * refreshes the display, checks the life and level goals, and restarts idle blocks. Difficulty 5
 * is an endless mode whose level parameters are regenerated each time the score passes a
 * threshold. Dialogs pause play, and three flags carry the player's choice across an interstitial
 * ad.
 */
package com.garvonix.ritmoblock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.activity.views.BuyBonusMainActivityDialog;
import com.garvonix.ritmoblock.activity.views.FinishDialog;
import com.garvonix.ritmoblock.activity.views.MenuDialog;
import com.garvonix.ritmoblock.activity.views.TutorialDialog;
import com.garvonix.ritmoblock.billing.BillingUtil;
import com.garvonix.ritmoblock.game.GameAnimationUtil;
import com.garvonix.ritmoblock.game.GameAudioUtil;
import com.garvonix.ritmoblock.game.GameBonus;
import com.garvonix.ritmoblock.game.GameBonusUtil;
import com.garvonix.ritmoblock.game.GameComboUtil;
import com.garvonix.ritmoblock.game.GameDifficultLevelsUtil;
import com.garvonix.ritmoblock.game.GameLevels;
import com.garvonix.ritmoblock.game.GameListener;
import com.garvonix.ritmoblock.game.GameUtils;
import com.garvonix.ritmoblock.game.PusherObject;
import com.garvonix.ritmoblock.game.layer.TextFontUtil;
import com.garvonix.ritmoblock.game.levels.RitmoBlockEndLessLevelUtil;
import com.garvonix.ritmoblock.game.levels.RitmoBlockLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockLevelUtil;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelUtil;
import com.garvonix.ritmoblock.music.SoundManager;
import com.garvonix.ritmoblock.util.ApplicationUtils;
import com.garvonix.ritmoblock.util.ImageUtils;
import com.garvonix.ritmoblock.util.Language;
import com.garvonix.ritmoblock.util.Log;
import com.garvonix.ritmoblock.util.Settings;
import com.garvonix.ritmoblock.util.StringUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Game state lives in plain fields that are shared by the click listeners, the Timer task, the
 * GameListener callbacks and BonusTimeTask. The Timer thread reads bloquesActuales directly, and
 * all other reads go through the Handler or the view callbacks.
 */
public class GameActivity extends AbstractActivity {

    //Dimensiones del area de juego
    private final int gameSizeWidth = 3;
    /**
     * The grid is gameSizeWidth × gameSizeHeight = 15 cells. createPushers divides the measured
     * layout size by these two values to get each cell's size, and each cell's list index doubles
     * as its view id.
     */
    private final int gameSizeHeight = 5;
    /**
     * This is the starting life, and the value that retryGame and makeBonusRestore restore. The
     * LIFE bonus in checkBonus adds to gameLife with no cap, so life can end up above this value.
     */
    private final int GAMELIFEMAX = 10;
    /**
     * These are the measured sizes of the play area and the top overlay, read in makeHeavyLoad.
     * They are zero until the layout has been measured, which is why the heavy load waits for the
     * first window focus.
     */
    private int gameWitdh = 0;
    private int gameHeight = 0;
    private int screenWitdh = 0;
    private int screenHeight = 0;
    //Dimenciones del area de juego

    private int gameLife = GAMELIFEMAX;
    /**
     * The score is kept at zero or above: every subtraction in this class is followed by a clamp
     * to 0.
     */
    private int gamePoints = 0;
    private int gameOuts = 0;
    /**
     * This multiplier scales both gains and penalties. Every miss, bad tap or lousy tap resets it
     * to 1.0, and every increase passes through GameBonusUtil.checkBonusLimits.
     */
    private float gameBonus = 1.0f;
    private int gameLevel = 0;
    private int gameLevelEndLess = 0; //Nivel del juego endless
    /**
     * After checkCreateParameters the value is in 0..5, and 5 selects the endless mode in every
     * branch below.
     */
    private int gameDifficult = 0;
    /**
     * This starts as the difficulty's base speed. In fixed levels the level's speed is added to
     * it, while in endless mode the generated level's speed replaces it.
     */
    private int gameSpeed = 100;
    private int gameMaxCount = 100;
    /**
     * This is the number of blocks the Handler tries to keep active at once. In endless mode the
     * value is taken from each generated level.
     */
    private int gameMaxPushers = 4; //Cantidad de pushers en pantalla
    private int gameColor = Color.YELLOW;
    private int gameCombo = 0;
    private int gameMaxCombo = 0;
    private boolean gameColorRandom = false; //Si el juego elige colores random
    /**
     * The three repeat settings are passed to RitmoBlockLevelUtil.getPusherRepeatRandom, and to
     * setRepeatCurrent, every time a block is created or restarted. A change therefore affects
     * only blocks started after it.
     */
    private int gameRepeatPercent = 0;
    private boolean gameRepeatActive = false;
    private int gameRepeatMax = 0;
    /**
     * When isInverseTotal is set, every started block is inverse, and it takes priority over
     * isInverseRandom. With only isInverseRandom set, each block gets a coin flip from
     * Random.nextBoolean.
     */
    private boolean isInverseRandom = false;
    private boolean isInverseTotal = false;

    /**
     * This is true during the intro images and the finish animations. While it is set, block taps,
     * both bonus buttons and the menu are ignored. Only the end of the second start image clears
     * it.
     */
    boolean isGameStarting = true;
    boolean isShowGameDialog = false; //Si se esta mostrando algun dialogo, el juego se detine, no se puede volver al juego, etc.

    /**
     * This is the count of blocks believed to be active. The listener decrements it on each
     * success or fail, and the Handler recounts it from the blocks themselves. The Timer only
     * posts a tick while it is below 8.
     */
    int bloquesActuales;

    /* Layouts de la vista del sistema */
    private RelativeLayout gameLayout; //Layout principal de juego en el que se pueden anadir los push
    private RelativeLayout gameSuperLayout; //Todo
    private TextView gamePointsNum; //Textview donde se muestra los puntos
    private ProgressBar gamePointsBar; //Barra de progreso
    private TextView gameLifeNum;
    private TextView gameCombosNum;
    private TextView gameLevelNum;
    private TextView gameButtonBonusText; //Text del boton de bonus
    private TextView gameButtonRestoreText; //Text del bonus de restauracion
    private LinearLayout gameButtonBonus;
    private LinearLayout gameButtonRestore;
    private ImageView imageBonus; //Imagen del bonus
    private RelativeLayout gameBonusAnimationTopLayout;
    private ImageView gameImageTapStatus;
    private ArrayList<ImageView> finishLevelImages; //Lista de imagenes de la animacion de pasado de nivel
    private RelativeLayout gameLifeWarningLayout;
    /* Layouts de la vista del sistema */

    private ArrayList<PusherObject> pusherList; //Lista de pushers de juego

    /**
     * Holds the whole seconds actually played. pauseGame adds to it, measured from the mark in
     * gameTimeSavedSeconds. makeHeavyLoad resets it for each run.
     */
    private int gameTimeSeconds = 0;
    /**
     * Despite the name, this holds a System.currentTimeMillis() mark set at start and on resume.
     * Zero means play has not started yet, and pauseGame then adds nothing.
     */
    private long gameTimeSavedSeconds = 0;

    private boolean showTutorial = false;
    /**
     * This guard lets the tutorial extra be read at most once, even if the intent is parsed again.
     */
    private boolean showedTutorial = false;

    /**
     * Records which progress drawable is currently set, so updateData swaps drawables only when
     * the state actually changes instead of on every 100 ms tick.
     */
    boolean gamePointsBarShowGood = false;

    /**
     * These are the score-threshold bonuses for endless mode. A fresh list is built on each heavy
     * load, so each bonus can fire once per run.
     */
    private ArrayList<GameBonus> bonusLevels = null; //Niveles de bonus

    /**
     * Holds the parameters of the current endless level. It is rebuilt from the same starting
     * arguments in onCreate and in retryGame, and advanced by RitmoBlockEndLessLevelUtil in
     * checkLevel.
     */
    private GameLevels levelEndless = null; //caracteristicas del nivel actual
    private ArrayList<RitmoBlockLevelBean> gameLevels; //Lista de niveles
    private ArrayList<RitmoBlockSavedLevelBean> savedLevels; //Lista de niveles guardados

    private RitmoBlockLevelBean currentLevel = null; //Nivel actual del juego
    private RitmoBlockSavedLevelBean currentLevelSaved = null; //Nivel actual de los datos guardados
    private FinishDialog finishDialog = null;

    private Timer gameTimer; //Timer del juego

    /**
     * This is the pool of floating point popups. pusherAnimImagesActual is advanced through
     * GameBonusUtil.getNextPusherAnimImageId before each use, so quick taps animate different
     * views.
     */
    private ArrayList<LinearLayout> pusherAnimImages = null;
    private int pusherAnimImagesActual = 0;

    /**
     * A tap that counts toward the combo sets this flag. The next Handler tick passes it to
     * drawComboHits and then clears it, so the combo animation plays at most once per tick.
     */
    private boolean makeComboAnimation = false;

    private MenuDialog selectMenuDialog = null;
    private BuyBonusMainActivityDialog buyMenuDialog = null;

    public static int RESPONSE_OF_NORMAL_ACTIVITY = 1111;
    /**
     * saveGameData sets this as the activity result after a fixed level is cleared.
     */
    public static int RESPONSE_OF_REFRESH_ACTIVITY = 6969;
    public static int THIS_ACTIVITY_ID = 9999;

    /**
     * Starts as an instance that has not been executed, so pause, resume, cancel and getStatus
     * always have an object to work on. makeBonusTime replaces it with a new, running task,
     * because an AsyncTask can execute only once.
     */
    private BonusTimeTask bonusTimeTask = new BonusTimeTask();

    /**
     * These two fields are used in endless mode. nextLevelPoints is the score to beat, and
     * currentLevelPoint is the score at which the current endless level began. For example, with
     * 5000 and 8000 and a score of 6500, the bar shows getPercent(3000, 1500) = 50.
     */
    int nextLevelPoints = 5000;
    int currentLevelPoint = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        Log.d("MainActivity: onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before any findViewById call below. Otherwise every lookup
        // returns null.
        setContentView(R.layout.gameactivity);

        //Se asocia el sistema de pagos a la activity
        if(hasGoogleServices || getGoogleServicesIsOutDated())
        {
            // Billing is bound to this activity only when hasGoogleServices or
            // getGoogleServicesIsOutDated() holds.
            billing.setActivity(this);
        }

        //Creacion de los dialogos que se usan en el juego
        selectMenuDialog = new MenuDialog(GameActivity.this, gameColorRandom, langObject, language, null);
        // Both dialogs start with null callbacks. showMenuDialog and showBuyDialog replace them,
        // but showBuyDialog and the buy callbacks call selectMenuDialog.isShowing() and
        // packageBuyed(), so selectMenuDialog must never be null.
        buyMenuDialog = new BuyBonusMainActivityDialog(GameActivity.this, langObject, language, true, null, adMob);

        gameSuperLayout = (RelativeLayout)findViewById(R.id.gameSuperLayout);
        gameLifeWarningLayout = (RelativeLayout)findViewById(R.id.gameLifeWarningLayout);

        //Se verifica si es la version pagada
        isProv = Settings.isProVer(GameActivity.this);

        //Verificacion de los bonus de tiempo y restauracion
        bonusTimeNumber = Settings.getValue(GameActivity.this, "BONUS_TIME_NUMBER", 2);
        // The stored counts default to 2 when nothing has been saved yet. updateTextData reads the
        // same keys with the same default.
        bonusRestoreNumber = Settings.getValue(GameActivity.this, "BONUS_RESTORE_NUMBER", 2);

        //Se leen los records guardados
        recordPointsMax = Settings.getValue(GameActivity.this, "MAX_POINTS", 0);
        recordCombosMax = Settings.getValue(GameActivity.this, "MAX_COMBOS", 0);

        //Se crea el trackeer para analytics
        googleAnalytics.trackPage(GameActivity.this.getClass().getSimpleName());

        //Se inicializan las imagenes de  bonus
        imageBonus = (ImageView)findViewById(R.id.gameImageBonus);
        imageBonus.setVisibility(View.GONE);

        //Se inicializa la imagen tap
        gameImageTapStatus = (ImageView)findViewById(R.id.gameImageTapStatus);
        gameImageTapStatus.setVisibility(View.GONE);

        //Se crean las vistas de la animacion de puntos de los pushers
        pusherAnimImages = GameBonusUtil.createPusherAnimImages(GameActivity.this, 15, (RelativeLayout)findViewById(R.id.gameParentLayout));

        // Language code 3 gets the combojap drawable, and every other code gets comboeng. The
        // bonus image below follows the same rule.
        ImageView comboImage = (ImageView)findViewById(R.id.gameCombo);
        if(language == 3){
            comboImage.setImageResource(R.drawable.combojap);
        }else{
            comboImage.setImageResource(R.drawable.comboeng);
        }
        ImageView bonusImage = (ImageView)findViewById(R.id.gameBonusTime);
        if(language == 3){
            bonusImage.setImageResource(R.drawable.bonusjap);
        }else{
            bonusImage.setImageResource(R.drawable.bonuseng);
        }

        //Imagenes del medio del nivel para la animacion
        finishLevelImages = new ArrayList<>();
        // The ten level-clear image views, in display order. drawFinishLevel fills all ten, while
        // drawFinishBadLevel fills only the first nine.
        finishLevelImages.add((ImageView) findViewById(R.id.gameLC1));
        finishLevelImages.add((ImageView) findViewById(R.id.gameLC2));
        finishLevelImages.add((ImageView) findViewById(R.id.gameLC3));
        finishLevelImages.add((ImageView) findViewById(R.id.gameLC4));
        finishLevelImages.add((ImageView) findViewById(R.id.gameLC5));
        finishLevelImages.add((ImageView) findViewById(R.id.gameLC6));
        finishLevelImages.add((ImageView) findViewById(R.id.gameLC7));
        finishLevelImages.add((ImageView) findViewById(R.id.gameLC8));
        finishLevelImages.add((ImageView) findViewById(R.id.gameLC9));
        finishLevelImages.add((ImageView) findViewById(R.id.gameLC10));

        // The listeners, the GameListener and BonusTimeTask use context both as the Settings
        // context and as the Activity for the draw helpers.
        context = this;

        //Chequeo de los valores pasados por parametro para generar
        checkCreateParameters();

        // This check must come after checkCreateParameters, because gameDifficult comes from the
        // intent. retryGame rebuilds this object with the same arguments, so every endless run
        // starts from the same first level.
        if(gameDifficult == 5){
            levelEndless = new GameLevels(false, 50, 3, 1500, 90, false, false, false, false, Color.YELLOW, false, 0, 1);
        }

        //Se inicializan todas las variables que se muestra en la pantalla de juego
        gameLifeNum = (TextView)findViewById(R.id.gameLifeNum);
        gamePointsBar = (ProgressBar)findViewById(R.id.gamePointsBar);
        gamePointsNum = (TextView)findViewById(R.id.gamePointsNum);
        gameCombosNum = (TextView)findViewById(R.id.gameCombosNum);
        gameLevelNum = (TextView)findViewById(R.id.gameLevelNum);
        gameButtonBonus = (LinearLayout)findViewById(R.id.gameButtonBonus);
        gameButtonBonusText = (TextView)findViewById(R.id.gameButtonBonusText);
        gameButtonRestore = (LinearLayout)findViewById(R.id.gameButtonRestore);
        gameButtonRestoreText = (TextView)findViewById(R.id.gameButtonRestoreText);

        //Se configura el listener del interstitial
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                android.util.Log.e("Finish Activity", "Interstitial: load OK");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                android.util.Log.e("Finish Activity", "Interstitial ERROR: load failed: " + ironSourceError.getErrorMessage());
                // A failed load immediately requests a new one, so an ad is usually ready by the
                // time a dialog choice wants to show one.
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdOpened() {
                android.util.Log.e("Finish Activity", "Interstitial: Opened");
            }

            @Override
            public void onInterstitialAdClosed() {
                // The flags record which action the ad interrupted: retry, next level, or leave.
                // All three are cleared afterwards, so a later close with no pending action does
                // nothing.
                if(flagRetryGame){
                    retryGame();
                }
                if(flagNextGame){
                    // Moving to the next level advances one index into both gameLevels and
                    // savedLevels, which are aligned by position. The dialog flag is cleared
                    // before retryGame so the new run's fail callbacks and dialogs work.
                    destroyGame();
                    gameLevel++;
                    currentLevel = gameLevels.get(gameLevel);

                    currentLevelSaved = savedLevels.get(gameLevel);

                    isShowGameDialog = false;
                    retryGame();
                }
                if(flagIsBack){
                    GameActivity.this.finish();
                    GameActivity.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                }

                flagIsBack = false;
                flagRetryGame = false;
                flagNextGame = false;

                android.util.Log.e("Finish Activity", "Interstitial: Closed");
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                // A failed show performs the same pending action as a close, so the player is not
                // left waiting on an ad that never appears.
                if(flagRetryGame){
                    retryGame();
                }
                if(flagNextGame){
                    destroyGame();
                    gameLevel++;
                    currentLevel = gameLevels.get(gameLevel);

                    currentLevelSaved = savedLevels.get(gameLevel);
                    isShowGameDialog = false;
                    retryGame();
                }
                if(flagIsBack){
                    GameActivity.this.finish();
                    GameActivity.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                }

                flagIsBack = false;
                flagNextGame = false;
                flagRetryGame = false;

                android.util.Log.e("Finish Activity", "Interstitial ERROR: show failed: " + ironSourceError.getErrorMessage());
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });

        // This first preload is what lets the dialog callbacks find
        // IronSource.isInterstitialReady() true later.
        IronSource.loadInterstitial();
    }

    //Se realizan las operaciones necesarias para destruir la activity, como cerrar los sonidos
    @Override
    protected  void onDestroy(){
        Log.d("MainActivity: onDestroy");
        if(googleAnalytics != null){
            googleAnalytics.sendData();
        }

        Log.d("GameActivity OnDestroy");

        // destroyGame stops the Timer, cancels the bonus countdown and marks the active blocks for
        // destruction before the activity goes away.
        destroyGame();
        super.onDestroy();
    }

    //Se pausa el juego al pausar la pantalla
    @Override
    protected void onPause() {
        Log.d("GameActivity OnPause");

        // Pausing adds the elapsed seconds to the play time and freezes every active block and the
        // bonus countdown. onResume undoes this through resumeGame.
        pauseGame();

        super.onPause();
    }

    //Se revisan los datos pasados por parametro
    private void checkCreateParameters(){
        // Missing extras leave the defaults in place: level 0 and difficulty 0.
        if(getIntent().hasExtra("level")){
            gameLevel = getIntent().getIntExtra("level", 0);
        }

        if(getIntent().hasExtra("difficult")){
            gameDifficult = getIntent().getIntExtra("difficult", 0);

            //Control para las diferentes opciones de niveles
            if(gameDifficult > 5 || gameDifficult < 0){
                gameDifficult = 0;
            }
        }

        if(getIntent().hasExtra("tutorial")){
            if(!showedTutorial){
                showedTutorial = true;
                showTutorial = getIntent().getBooleanExtra("tutorial", false);
            }
        }

        // currentLevel is taken from the intent in every mode. checkGameHearth reads
        // currentLevel.targetLife even in endless mode, so the extra has to yield a level object.
        currentLevel = RitmoBlockLevelUtil.getFromExtra(getIntent());

        currentLevelSaved = RitmoBlockSavedLevelUtil.getFromExtra(getIntent());

        //Cargar los niveles del juego
        gameLevels = RitmoBlockLevelUtil.loadLevelsFromFile(this, gameDifficult);
        // The saved data is loaded against gameLevels for the same difficulty. The next-level code
        // indexes both lists with gameLevel, so they must stay the same length and order.
        savedLevels = Settings.getLevelsValue(GameActivity.this, gameLevels, gameDifficult);

        // This initial dialog has a null callback and only holds the field. showFinishDialog
        // builds the real one. The fifth argument is true while a later level exists, for example
        // level index 3 of 10 gives 3 < 9.
        finishDialog = new FinishDialog(GameActivity.this, gameDifficult, langObject, language, gameLevel < gameLevels.size() - 1, true, true, gameTimeSeconds, gamePoints, gameMaxCombo, false, null);
    }

    //Detiene la activity de juego y destruye todos los pushers
    private void destroyGame(){
        // The resume call comes first so that a task blocked in its pause wait is woken. Its loop
        // can then see the cancellation instead of staying parked on WATCH_DOG.
        bonusTimeTask.resume();
        bonusTimeTask.cancel(true);
        //El timer solo existe una vez comenzado el juego
        if(gameTimer != null){
            gameTimer.cancel();
        }

        // Blocks are only flagged for destruction and stay in pusherList. makeHeavyLoad later
        // replaces the list with newly built blocks.
        if(pusherList != null){
            for(PusherObject pusher : pusherList){
                if(pusher.isActive()){
                    pusher.setDestroy(true);
                }
            }
        }
    }

    private void pauseGame(){
        // Only whole seconds are added. A 2 500 ms stretch counts as 2 s. Before the first start
        // mark (start images or tutorial) nothing has been played.
        if(gameTimeSavedSeconds != 0){
            gameTimeSeconds += (System.currentTimeMillis() - gameTimeSavedSeconds) / 1000;
        }

        // The bonus countdown freezes together with the blocks. It only takes effect after the
        // task's current 100 ms sleep.
        bonusTimeTask.pause();
        if(pusherList != null){
            for(PusherObject pusher : pusherList){
                if(pusher.isActive()){
                    pusher.setPause(true);
                }
            }
        }
    }

    private void resumeGame(){
        // The clock mark is moved even while a dialog is open. The next pauseGame therefore counts
        // only time measured from here.
        gameTimeSavedSeconds = System.currentTimeMillis();

        // With a dialog open, only the clock mark moves. The blocks stay paused until a dialog
        // callback clears isShowGameDialog and calls resumeGame again.
        if(isShowGameDialog){
            return;
        }

        bonusTimeTask.resume();
        checkSound();
        if(hasSound){
            // loadMusic reloads the sounds only when the list is null or empty. Repeated resumes
            // therefore keep the already-loaded list.
            loadMusic();
        }
        checkVibrate();

        // Refreshes the bonus button labels, which may have changed in Settings while the activity
        // was paused.
        updateTextData();
        if(pusherList != null){
            for(PusherObject pusher : pusherList){
                if(pusher.isActive()){
                    pusher.setPause(false);
                }
            }
        }
    }

    /* Comienza la corrida del juego desde cero.  Se puede repetir el nivel actual, o un nuevo nivel */
    private void startGame(){
        // The Timer and the first blocks start before the clock mark is set. The played time
        // therefore counts from the moment blocks are running, not from the intro.
        startCounter();
        gameTimeSavedSeconds = System.currentTimeMillis();
    }

    //Funcion que se ejecuta para volver a jugar el mismo nivel
    private void retryGame(){
        //Se restauran los valores por los originales
        gameLife = GAMELIFEMAX;
        // Only these counters are reset here. makeHeavyLoad then overwrites speed, color, repeat
        // and inverse settings from the level or from the endless parameters.
        gamePoints = 0;
        gameOuts = 0;
        gameBonus = 1.0f;
        gameColor = Color.YELLOW;
        gameColorRandom = false;
        gameMaxCount = 100;

        //Se reestablecen las variables de combo
        gameCombo = 0;
        gameMaxCombo = 0;

        // Putting the endless floor back to 0 makes the first endless progress bar measure from
        // zero points.
        currentLevelPoint = 0;
        // The on-screen combo and bonus-time displays are cleared here, because only the Handler
        // tick and BonusTimeTask redraw them otherwise.
        GameComboUtil.drawComboHits(0, (Activity)context, makeComboAnimation);

        GameBonusUtil.drawBonusTime(0, (Activity) context);

        //Reinicia el juego endless
        gameLevelEndLess = 0;
        levelEndless = new GameLevels(false, 50, 3, 1500, 90, false, false, false, false, Color.YELLOW, false, 0, 1);

        // makeHeavyLoad rebuilds pusherList and the grid, then runs the intro again, which
        // restarts the Timer through startGame.
        makeHeavyLoad();
    }

    //Se ejecuta al cambiar el foco de la ventana
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        // The heap request is skipped once isDestroy is set.
        if(!isDestroy){
            System.gc();
        }

        // The heavy load runs once, on the first focus change. By then the window has been laid
        // out, so the sizes read in makeHeavyLoad are non-zero.
        if(!appLoaded){
            appLoaded = true;
            makeHeavyLoad();
        }
    }

    @Override
    protected void showPub(){
        FrameLayout container = (FrameLayout) findViewById(R.id.bannerContainer);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);

        // Non-pro users get the banner and see the ad layout. For pro users the banner is
        // destroyed and the layout is hidden.
        if (!isProv) {
            showPublicity(container, 2);
            adLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            destroyPublicity();
            adLayout.setVisibility(LinearLayout.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("GameActivity OnResume");

        // The pro status is re-read on every resume, so the banner follows the currently stored
        // value.
        isProv = Settings.isProVer(GameActivity.this);
        showPub();

        resumeGame();
    }

    //Se prepara la pantalla de juego, se cargan los sonidos y se crean los pushers del nivel
    private void makeHeavyLoad(){
        // A finished task is replaced because an AsyncTask cannot run twice. A running one is
        // kept, so its countdown continues across a retry.
        if(bonusTimeTask == null || bonusTimeTask.getStatus() == AsyncTask.Status.FINISHED){
            bonusTimeTask = new BonusTimeTask();
        }
        // Taps, bonus buttons and the menu stay blocked until the intro's second image ends.
        isGameStarting = true;

        gameTimeSeconds = 0; //El tiempo que estuvo el usuario en el juego
        gameTimeSavedSeconds = 0;

        // A new list is built on each run. The view ids set in createPushers index into this list,
        // so the old list must not be reused.
        pusherList = new ArrayList<>();

        gameLayout = (RelativeLayout)findViewById(R.id.gameLayout);
        gameWitdh = gameLayout.getWidth();
        gameHeight = gameLayout.getHeight();

        gameBonusAnimationTopLayout = (RelativeLayout)findViewById(R.id.gameBonusAnimationTopLayout);
        screenWitdh = gameBonusAnimationTopLayout.getWidth();
        screenHeight = gameBonusAnimationTopLayout.getHeight();

        // Hides and clears the animations of the finish images from a previous run before the new
        // run starts.
        ImageUtils.cleanAnimationAndChangeVisibility((ImageView) findViewById(R.id.gameLC1), View.INVISIBLE);
        ImageUtils.cleanAnimationAndChangeVisibility((ImageView) findViewById(R.id.gameLC2), View.INVISIBLE);
        ImageUtils.cleanAnimationAndChangeVisibility((ImageView) findViewById(R.id.gameLC3), View.INVISIBLE);
        ImageUtils.cleanAnimationAndChangeVisibility((ImageView) findViewById(R.id.gameLC4), View.INVISIBLE);
        ImageUtils.cleanAnimationAndChangeVisibility((ImageView) findViewById(R.id.gameLC5), View.INVISIBLE);
        ImageUtils.cleanAnimationAndChangeVisibility((ImageView) findViewById(R.id.gameLC6), View.INVISIBLE);
        ImageUtils.cleanAnimationAndChangeVisibility((ImageView) findViewById(R.id.gameLC7), View.INVISIBLE);
        ImageUtils.cleanAnimationAndChangeVisibility((ImageView) findViewById(R.id.gameLC8), View.INVISIBLE);
        ImageUtils.cleanAnimationAndChangeVisibility((ImageView) findViewById(R.id.gameLC9), View.INVISIBLE);
        ImageUtils.cleanAnimationAndChangeVisibility((ImageView) findViewById(R.id.gameLC10), View.INVISIBLE);

        // Setting appLoaded here keeps onWindowFocusChanged from running a second heavy load after
        // a retry.
        appLoaded = true;
        showPub();

        checkSound();
        if(hasSound){
            loadMusic();
        }

        // Sets the low-life warning to match the starting life of this run.
        GameAnimationUtil.makeLifeWarningAnimation(gameLifeWarningLayout, gameLife);

        // Se optiene el acceso a todos los botones necesarios
        associateButtons();
        // Labels are repainted on every load so they follow the current language resources.
        repaintLanguage();

        //Se crean los bonus
        bonusLevels = GameBonusUtil.createBonus();

        // This is the difficulty base. The branches below either add the level's values to it or
        // replace them with the endless values.
        gameSpeed = GameDifficultLevelsUtil.getSpeedWithDificcult(gameDifficult);
        gameMaxPushers = GameDifficultLevelsUtil.getPushersWithDificcult(gameDifficult);

        //Se toman los valores del nivel endless o del nivel actual
        if(gameDifficult == 5){

            // The first endless threshold comes from the generated level's minimum score.
            // checkLevel moves it after each level-up.
            nextLevelPoints = levelEndless.getMinScore();

            // In endless mode the speed is taken whole from the level object, and so is the pusher
            // count two lines later.
            gameSpeed = levelEndless.getSpeed();
            isInverseRandom = levelEndless.isInverseRandom();
            isInverseTotal = levelEndless.isInverseTotal();
            gameColor = levelEndless.getColor();
            gameColorRandom = levelEndless.isRandomColor();
            gameMaxCount = levelEndless.getGameMaxCount();
            gameMaxPushers = levelEndless.getMaxPushers();

            gameRepeatPercent = levelEndless.getRepeatPercent();
            gameRepeatActive = levelEndless.isRepeatActive();
            gameRepeatMax = levelEndless.getRepeatMax();
        }else{
            //Se define el color del push
            gameSpeed += currentLevel.speed;
            // Fixed levels add their speed to the difficulty base, so a base of 100 plus a level
            // speed of 20 gives 120. The remaining settings are copied as they are.
            isInverseRandom = currentLevel.inverseRandom;
            isInverseTotal = currentLevel.inverseTotal;

            gameColor = currentLevel.color;
            gameColorRandom = currentLevel.randomColor;

            gameMaxCount = currentLevel.gameMaxCount;

            gameRepeatPercent = currentLevel.repeatPercent;
            gameRepeatActive = currentLevel.repeatActive;
            gameRepeatMax = currentLevel.repeatMax;
        }

        //Se actualizan los datos
        updateData();
        // The level label depends on gameLevel and gameLevels.size(), so it is refreshed after the
        // level settings change.
        updateTextData();

        //Se crean todos los pushers que se mostrara en la pantalla
        createPushers();

        // When the tutorial is shown, the intro waits for the tutorial's cancel callback.
        // Otherwise the intro starts now.
        if(showTutorial){
            showTutorialDialog();
        }else{
            showStartAnimation();
        }
    }
    //Asociacion de botones incluyendo el menu
    private void associateButtons() {
        // associateButtons runs on every heavy load, and each set call replaces the previous
        // listener instead of adding another one.
        Button gameButtonMenu = (Button)findViewById(R.id.gameButtonMenu);
        gameButtonMenu.setText(getCadena(Language.TEXT_M_GAME_MENU));
        gameButtonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showMenuDialog();
            }
        });

        //Se agrega la escucha al bonus de tiempo
        gameButtonBonus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // During the intro or a finish animation the tap is ignored, and no bonus is
                // spent.
                if(isGameStarting){
                    return;
                }
                if(bonusTimeNumber > 0){
                    // While a time countdown is running, a second tap neither spends a bonus nor
                    // restarts the countdown.
                    if((bonusTimeTask.getStatus() == AsyncTask.Status.RUNNING)){
                        return;
                    }
                    // The count is saved before updateTextData, because that method reads the
                    // label value back from Settings.
                    bonusTimeNumber--;
                    Settings.setValue(context, "BONUS_TIME_NUMBER", bonusTimeNumber);
                    updateTextData();
                    makeBonusTime();
                }else{
                    // With none left, the tap opens the buy dialog instead.
                    showBuyDialog();
                }
            }
        });

        gameButtonRestore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isGameStarting){
                    return;
                }
                // Unlike the time bonus, restore has no running-state check. Each tap with stock
                // left spends one and restores right away.
                if(bonusRestoreNumber > 0){
                    bonusRestoreNumber--;
                    Settings.setValue(context, "BONUS_RESTORE_NUMBER", bonusRestoreNumber);
                    updateTextData();
                    makeBonusRestore();
                }else{
                    showBuyDialog();
                }
            }
        });
    }

    private void loadMusic(){
        // Sounds are loaded only when the list is null or empty, so repeated calls keep the
        // already-loaded list.
        if((sounds != null && sounds.size() == 0) || sounds == null){
            sounds = GameAudioUtil.loadGameSounds(soundManager);
        }
    }

    private void showStartAnimation(){
        if(hasSound){
            // Language code 1 selects the ESP clips, and every other code selects the ENG clips.
            if(language != 1){
                soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.GAME_START_ENG1.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
            }else{
                soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.GAME_START_ESP1.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
            }
        }
        // Two images are chained: the first is shown for 1500 ms, and its end starts the second
        // for 1000 ms. Only the end of the second image clears isGameStarting.
        GameAnimationUtil.showStartImages(imageBonus, GameAnimationUtil.getImageForStartGame(GameActivity.this, language, true), new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageBonus.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(hasSound){
                    if(language != 1){
                        soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.GAME_START_ENG2.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
                    }else{
                        soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.GAME_START_ESP2.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
                    }
                }
                GameAnimationUtil.showStartImages(imageBonus, GameAnimationUtil.getImageForStartGame(GameActivity.this, language, false), new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        imageBonus.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        imageBonus.setVisibility(View.GONE);
                        isGameStarting = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, 1500);

        // The delay of 2500 ms equals 1500 + 1000, so the Timer and the first blocks start at
        // about the moment taps become allowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startGame();
            }
        }, 2500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While any game dialog is open, every key is consumed, so back cannot stack another menu.
        if(isShowGameDialog){
            return true;
        }

        // Back opens the pause menu instead of leaving. Leaving goes through the menu's back
        // choice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showMenuDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void packageBuyed(String sku) {
        // The SKU is mapped to a package type. Each known type adds its amount to one of the two
        // counts and saves it. Any other type falls through to the refresh below.
        BillingUtil.BUY_PACKAGES packagePurchased = BillingUtil.getPackageTypeFromName(sku);

        switch (packagePurchased){
            case TIME_BONUS_5:
                bonusTimeNumber += 5;
                Settings.setValue(context, "BONUS_TIME_NUMBER", bonusTimeNumber);
                break;
            case TIME_BONUS_10:
                bonusTimeNumber += 10;
                Settings.setValue(context, "BONUS_TIME_NUMBER", bonusTimeNumber);
                break;
            case TIME_BONUS_20:
                bonusTimeNumber += 20;
                Settings.setValue(context, "BONUS_TIME_NUMBER", bonusTimeNumber);
                break;
            case TIME_RESTORE_5:
                bonusRestoreNumber += 5;
                Settings.setValue(context, "BONUS_RESTORE_NUMBER", bonusRestoreNumber);
                break;
            case TIME_RESTORE_10:
                bonusRestoreNumber += 10;
                Settings.setValue(context, "BONUS_RESTORE_NUMBER", bonusRestoreNumber);
                break;
            case TIME_RESTORE_20:
                bonusRestoreNumber += 20;
                Settings.setValue(context, "BONUS_RESTORE_NUMBER", bonusRestoreNumber);
                break;
        }

        // After a purchase the labels are refreshed and both dialogs are notified, so an open menu
        // or buy dialog shows the new counts.
        repaintLanguage();
        updateTextData();
        selectMenuDialog.packageBuyed();
        buyMenuDialog.packageBuyed();
    }

    /**
     * These flags are set just before an interstitial is shown. The listener's close and
     * show-failure callbacks read them and then clear all three.
     */
    private boolean flagRetryGame = false;
    private boolean flagNextGame = false;
    private boolean flagIsBack = false;
    private void showMenuDialog(){
        // The menu cannot open during the intro or a finish animation, and not over another game
        // dialog.
        if(isGameStarting){
            return;
        }

        if(isShowGameDialog){
            return;
        }

        isShowGameDialog = true;

        // The game is paused before the dialog is built, so blocks do not run while the menu is on
        // screen.
        pauseGame();
        // A new dialog is built each time so that its callbacks capture the current state of the
        // activity.
        selectMenuDialog = new MenuDialog(GameActivity.this, false, langObject, language, new MenuDialog.MenuDialogCallBackInterface() {
            @Override
            public void resume() {
                isShowGameDialog = false;
                resumeGame();
            }

            // retry stops the current run first. With an ad ready and no pro version, the restart
            // waits for the ad's close or show failure. Otherwise it restarts at once.
            @Override
            public void retry() {
                isShowGameDialog = false;
                destroyGame();

                flagRetryGame = true;

                if (!isProv && IronSource.isInterstitialReady()) {
                    android.util.Log.e(GameActivity.class.getSimpleName(), "Interstitial SHOW");
                    IronSource.showInterstitial("DefaultInterstitial");
                }else{
                    android.util.Log.e(GameActivity.class.getSimpleName(), "Interstitial NO READY");
                    retryGame();
                }
            }

            @Override
            public void back() {
                showBackFinishDialog();
            }

            @Override
            public void buy() {
                showBuyDialog();
            }
        });
        selectMenuDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling with back or outside touch resumes here, so the dialog flag is cleared
                // first.
                isShowGameDialog = false;
                resumeGame();
            }});
        selectMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal also clears the flag, so later dialogs can open.
                isShowGameDialog = false;
            }
        });
        selectMenuDialog.show();
    }

    //Si el usuario clickea el boton atras
    private void showBackFinishDialog(){
        // Item 0 is the confirm choice and item 1 the cancel choice, matching the test in the
        // click handler.
        CharSequence[] items = { getCadena(Language.TEXT_M_BACK_GENERAL_OK), getCadena(Language.TEXT_M_BACK_GENERAL_CANCEL)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getCadena(Language.TEXT_M_BACK_GENERAL));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Item 0 leaves the game, after the ad closes when one is shown. Any other item
                // resumes play.
                if(item == 0){
                    flagIsBack = true;
                    if (!isProv && IronSource.isInterstitialReady()) {
                        android.util.Log.e(GameActivity.class.getSimpleName(), "Interstitial SHOW");
                        IronSource.showInterstitial("DefaultInterstitial");
                    }else{
                        android.util.Log.e(GameActivity.class.getSimpleName(), "Interstitial NO READY");
                        GameActivity.this.finish();
                        GameActivity.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                    }
                }else{
                    isShowGameDialog = false;
                    resumeGame();
                }
            }
        });

        AlertDialog alert = builder.create();
        // Item clicks also dismiss the dialog, so this runs after either choice as well as on
        // cancel.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                resumeGame();
                isShowGameDialog = false;
            }
        });
        alert.show();
    }

    /**
     * cleared tells the dialog whether the level was cleared. The guard keeps a second finish from
     * opening another dialog.
     */
    private void showFinishDialog(final boolean cleared){
        if(isShowGameDialog){
            return;
        }

        isShowGameDialog = true;

        // This becomes true if any of the three global records below is beaten, and it is passed
        // to the dialog.
        boolean gameRecord = false;

        // Global records are saved for failed runs as well as cleared ones, because both finish
        // paths call this method.
        if(gamePoints > recordPointsMax){//Se pulvaliza el puntaje
            Settings.setValue(context, "MAX_POINTS", gamePoints);
            recordPointsMax = gamePoints;
            gameRecord = true;
        }
        // Se pulverliza el registro mas alto de combos
        if(gameMaxCombo > recordCombosMax){//Se pulvaliza el puntaje
            Settings.setValue(context, "MAX_COMBOS", gameMaxCombo);
            recordCombosMax = gameMaxCombo;
            gameRecord = true;
        }

        //Tiempo record
        int maxTime = Settings.getValue(context, "MAX_TIME", 0);
        if(gameTimeSeconds > maxTime){//Se pulvaliza el puntaje
            Settings.setValue(context, "MAX_TIME", gameTimeSeconds);
            gameRecord = true;
        }

        // The fifth argument is true while a later level exists. For example, level index 8 of 10
        // gives 8 < 9, so the dialog can offer a next level.
        FinishDialog newFinishDialog = new FinishDialog(GameActivity.this, gameDifficult, langObject, language, gameLevel < gameLevels.size() - 1, cleared, gameRecord, gameTimeSeconds, gamePoints, gameMaxCombo, false, new FinishDialog.DialogCallBackInterface() {

            @Override
            public void retry() {
                // As with the menu retry, the run is stopped before an ad is shown, and the
                // restart follows the ad or happens directly.
                destroyGame();
                isShowGameDialog = false;
                flagRetryGame = true;
                if (!isProv && IronSource.isInterstitialReady()) {
                    android.util.Log.e(GameActivity.class.getSimpleName(), "Interstitial SHOW");
                    IronSource.showInterstitial("DefaultInterstitial");
                }else{
                    android.util.Log.e(GameActivity.class.getSimpleName(), "Interstitial NO READY");
                    retryGame();
                }
            }

            @Override
            public void back() {
                isShowGameDialog = false;

                flagIsBack = true;
                if (!isProv && IronSource.isInterstitialReady()) {
                    android.util.Log.e(GameActivity.class.getSimpleName(), "Interstitial SHOW");
                    IronSource.showInterstitial("DefaultInterstitial");
                }else{
                    GameActivity.this.finish();
                    GameActivity.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                    android.util.Log.e(GameActivity.class.getSimpleName(), "Interstitial NO READY");
                }
            }

            // Fixed levels share points, max combo, the 1-based level and the difficulty name.
            // Endless mode swaps in the shorter text without a level.
            @Override
            public void share() {
                String message = String.format(getCadena(Language.TEXT_FINISH_SHARE_TEXT2), String.valueOf(gamePoints), String.valueOf(gameMaxCombo), String.valueOf(gameLevel + 1), getCadena(GameDifficultLevelsUtil.getLanguageResourceOfDificcult(gameDifficult)));

                if(gameDifficult == 5){
                    message = String.format(getCadena(Language.TEXT_FINISH_SHARE_TEXT), String.valueOf(gamePoints), String.valueOf(gameMaxCombo));
                }

                ApplicationUtils.shareText(context, message);
            }

            @Override
            public void next() {
                // flagNextGame is set only when an ad is actually shown. Otherwise the level
                // advances here, with the same steps as the ad listener.
                if (!isProv && IronSource.isInterstitialReady()) {
                    flagNextGame = true;
                    android.util.Log.e(GameActivity.class.getSimpleName(), "Interstitial SHOW");
                    IronSource.showInterstitial("DefaultInterstitial");
                }else{
                    android.util.Log.e(GameActivity.class.getSimpleName(), "Interstitial NO READY");
                    destroyGame();
                    gameLevel++;
                    currentLevel = gameLevels.get(gameLevel);

                    currentLevelSaved = savedLevels.get(gameLevel);
                    isShowGameDialog = false;
                    retryGame();
                }
            }
        });

        // The new dialog replaces the placeholder, so the field always holds the most recent
        // finish dialog.
        finishDialog = newFinishDialog;
        finishDialog.show();
    }

    private void showTutorialDialog(){
        TutorialDialog dialog = new TutorialDialog(context, langObject, language, false, new TutorialDialog.TutorialDialogCallBackInterface() {

            @Override
            public void cancel() {
                // Closing the tutorial starts the same intro sequence that runs when no tutorial
                // is shown.
                showStartAnimation();
            }
        });
        dialog.show();
    }

    private void showBuyDialog(){
        //Si ya se muestra un dialogo que no es el menu, no se abre la compra
        if(isShowGameDialog && !selectMenuDialog.isShowing()){
            return;
        }

        isShowGameDialog = true;

        //Se pausa el juego
        pauseGame();

        // Each call builds a new dialog with callbacks bound to the current state. The field is
        // replaced, so the packageBuyed calls reach this instance.
        buyMenuDialog = new BuyBonusMainActivityDialog(GameActivity.this, langObject, language, true, new BuyBonusMainActivityDialog.BuyDialogCallBackInterface() {
            @Override
            public void buy(BillingUtil.BUY_PACKAGES buyPackage) {
                buyProcess(BillingUtil.getSKUFromPackage(buyPackage));
            }

            // A reward adds exactly one time bonus, saves it, and refreshes the labels and both
            // dialogs, just as a purchase does.
            @Override
            public void reward() {
                bonusTimeNumber++;
                Settings.setValue(context, "BONUS_TIME_NUMBER", bonusTimeNumber);
                repaintLanguage();
                updateTextData();
                selectMenuDialog.packageBuyed();
                buyMenuDialog.packageBuyed();

                dismissProgressDialog();
            }

            @Override
            public void buyed() {
                buyMenuDialog.dismiss();

                // Play resumes only when no menu is behind the buy dialog. Otherwise the menu's
                // own resume or cancel handles it.
                if(!selectMenuDialog.isShowing()){
                    isShowGameDialog = false;
                    resumeGame();
                }
            }

            @Override
            public void cancel() {
                if(!selectMenuDialog.isShowing()){
                    isShowGameDialog = false;
                    resumeGame();
                }
            }
        }, adMob);

        buyMenuDialog.show();
    }

    private void repaintLanguage(){
        // Only the static captions are set here. updateData and updateTextData fill in the values.
        TextView gamePointsText = (TextView)findViewById(R.id.gamePointsText);
        gamePointsText.setText(getCadena(Language.TEXT_M_GAME_POINT));

        TextView gameCombosText = (TextView)findViewById(R.id.gameCombosText);
        gameCombosText.setText(getCadena(Language.TEXT_M_GAME_MAX_COMBOS));

        TextView gameLifeText = (TextView)findViewById(R.id.gameLifeText);
        gameLifeText.setText(getCadena(Language.TEXT_M_GAME_LIFE));

        TextView gameLevelText = (TextView)findViewById(R.id.gameLevelText);
        gameLevelText.setText(getCadena(Language.TEXT_M_GAME_LEVEL));
    }

    //Se crean los pushers a agregar al area de juego
    private void createPushers(){
        // Integer division sets the cell size. A 720 × 1000 area gives 240 × 200 cells, and any
        // remainder pixels stay empty at the right and bottom edges.
        int gameLayoutWidth = gameWitdh / gameSizeWidth;
        int gameLayoutHeight = gameHeight / gameSizeHeight;

        //Los pushers se agregan de arriba para abajo
        int left = 0;
        // left and top are the running pixel offsets of the next cell, applied as margins against
        // the parent's top-left corner.
        int top = 0;

        // Cells are built row by row, so the list index is iY × 3 + iX. For example, row 2, column
        // 1 is index 7.
        for(int iY = 0; iY < gameSizeHeight; iY++){
            for(int iX = 0; iX < gameSizeWidth; iX++){
                LinearLayout pusherLayout = new LinearLayout(this);
                RelativeLayout.LayoutParams pusherLayoutParam = new RelativeLayout.LayoutParams(gameLayoutWidth, gameLayoutHeight);

                pusherLayoutParam.setMargins(left, top, 0, 0);
                pusherLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.TRUE);

                pusherLayout.setLayoutParams(pusherLayoutParam);
                pusherLayout.setBackgroundColor(Color.YELLOW);
                pusherLayout.setClickable(true);
                pusherLayout.setGravity(Gravity.CENTER);
                pusherLayout.setOrientation(LinearLayout.VERTICAL);

                // left moves one cell width to the right and is reset to 0 at the end of each row.
                left += gameLayoutWidth;

                gameLayout.addView(pusherLayout);

                PusherObject pusher = new PusherObject();
                pusher.setPusherLayout(pusherLayout);

                //Se setea el color
                pusher.setColor(Color.YELLOW);

                //Se verifica la cantidad de cliks
                pusher.setMaxCount(gameMaxCount);

                pusher.setSpeed(gameSpeed);
                pusher.setInverseColor(Color.BLACK);

                //Se agrega la repeticion de forma random pero segun el nivel
                pusher.setRepeatActive(RitmoBlockLevelUtil.getPusherRepeatRandom(gameRepeatActive, gameRepeatPercent));
                // A block built here gets its settings from the current level values, and the
                // Handler applies the same settings again each time the block is restarted.
                pusher.setRepeatCurrent(gameRepeatMax);

                // Each cell draws its own Random. It is used only for the inverse coin flip when
                // isInverseRandom is set without isInverseTotal.
                Random generator = new Random();

                if(isInverseTotal){
                    pusher.setInverse(true);
                }else if(isInverseRandom){
                    pusher.setInverse(generator.nextBoolean());
                }

                pusher.setSpeed(gameSpeed);

                //Se setea el color
                if(gameColorRandom){
                    pusher.setColor(GameUtils.getRandomColor());
                }else{
                    pusher.setColor(gameColor);
                }

                //Se crea el textview
                TextView numero = new TextView(this);
                // The number view takes the remaining height because of its weight. The repeat
                // view below only wraps its content.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                numero.setLayoutParams(params);
                numero.setGravity(Gravity.CENTER);
                numero.setText("");
                numero.setTypeface(TextFontUtil.getGameNumberFont(context));
                numero.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                numero.setShadowLayer(10, 0, 0, Color.WHITE);
                numero.setTextColor(Color.BLACK);
                pusher.setPusherTextLayout(numero);

                pusherLayout.addView(numero);

                //Se crea el textview
                TextView numeroRepit = new TextView(this);
                // The repeat count sits under the main number. The fail callback clears it and
                // sets it to GONE.
                LinearLayout.LayoutParams paramsRepit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                numeroRepit.setLayoutParams(paramsRepit);
                numeroRepit.setGravity(Gravity.CENTER);
                numeroRepit.setText("");
                numeroRepit.setTypeface(TextFontUtil.getGameNumberFont(context));
                numeroRepit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                numeroRepit.setShadowLayer(10, 0, 0, Color.WHITE);
                numeroRepit.setTextColor(Color.DKGRAY);
                pusher.setPusherTextRepeatLayout(numeroRepit);

                pusherLayout.addView(numeroRepit);

                //Se setea el fx
                pusher.setAudioFx(GameAudioUtil.getFXfromPusherNumber(pusherList.size()));

                // The sound effect was chosen from the size before this add, which is the same
                // index as the view id set next. Cell 0 therefore gets the effect for pusher
                // number 0.
                pusherList.add(pusher);
                pusherLayout.setId(pusherList.size() - 1);

                // The click handler finds the block through the view id. This works only because
                // each id equals its block's position in pusherList.
                pusherLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pusherClicked((LinearLayout) v, v.getId());
                    }
                });
            }
            // At the end of each row the horizontal offset returns to the left edge, and the
            // vertical offset moves down one cell height.
            left = 0;
            top += gameLayoutHeight;
        }
    }

    //Se comienza la cuenta para hacer correr los pushers
    private void startCounter(){
        final GameListener gameListener = new GameListener() {

            //Falla la persona, se reinicia el combo
            @Override
            public void fail(final PusherObject pusher) {
                // A fail that arrives while a dialog is open changes nothing, so blocks failing
                // under the menu or a finish dialog cost no life.
                if(isShowGameDialog){
                    return;
                }
                //Se reduce un bloque activo
                bloquesActuales--;

                //Se baja un corazon
                gameLife--;

                //Se vuelve el bonus a x1
                gameBonus = 1.0f;

                //Se aumenta la cantidad de intentos fallidos
                gameOuts++;

                //Se reducen la cantidad de puntos
                gamePoints -= 100;

                // Each fail costs 100 points, clamped at zero. For example, 60 points becomes -40
                // and then 0.
                if(gamePoints < 0){
                    gamePoints = 0;
                }

                // The error sound is played only when sound is enabled.
                if(hasSound){
                    //Se reproduce el audio de error
                    soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.ERROR.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
                }

                //Se hace vibrar el telefono
                vibrate(300);

                //Se actualiza el maximo de combos
                if(gameCombo > gameMaxCombo){
                    // The combo is recorded as the maximum before being reset, so a streak that
                    // ends in a fail still counts.
                    gameMaxCombo = gameCombo;
                }
                //Se reinicia el combo la cantidad de combos realizados
                gameCombo = 0;

                setMessage(GameAnimationUtil.PUSHER_TYPE.OUT);

                // View changes from this callback are posted to the views, which queues them on
                // the main thread no matter which thread called fail.
                gameLifeWarningLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        GameAnimationUtil.makeLifeWarningAnimation(gameLifeWarningLayout, gameLife);
                    }
                });

                // The popup shows the same 100 points that were deducted, at the block's position
                // shifted by the top of the outer layout.
                gameSuperLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        GameAnimationUtil.makeErrorAnimation(gameSuperLayout);

                        //Se hace la animacion de los puntos perdidos
                        pusherAnimImagesActual = GameBonusUtil.getNextPusherAnimImageId(pusherAnimImagesActual, pusherAnimImages);
                        GameBonusUtil.setPointsInLayout(context, 100, pusherAnimImages.get(pusherAnimImagesActual), false);
                        View viewAnimation = pusherAnimImages.get(pusherAnimImagesActual);
                        int x = pusher.getPusherLayout().getLeft();
                        int y = pusher.getPusherLayout().getTop();

                        GameAnimationUtil.makePusherSumPointAnimation(viewAnimation, x, gameSuperLayout.getTop() + y, 0, 0, 400, 300);
                    }
                });

                // The fail clears the block's number, and also clears and hides its repeat count.
                pusher.getPusherTextLayout().post(new Runnable() {

                    @Override
                    public void run() {
                        pusher.getPusherTextLayout().setText("");
                    }
                });

                pusher.getPusherTextRepeatLayout().post(new Runnable() {

                    @Override
                    public void run() {
                        pusher.getPusherTextRepeatLayout().setText("");
                        pusher.getPusherTextRepeatLayout().setVisibility(View.GONE);
                    }
                });

                // An inverse block turns black when it fails. The success callback instead
                // restores its own color.
                if(pusher.isInverse()){
                    pusher.getPusherLayout().post(new Runnable() {

                        @Override
                        public void run() {
                            pusher.getPusherLayout().setBackgroundColor(Color.BLACK);
                        }
                    });
                }
            }

            //El bloque se completa con exito
            @Override
            public void sucessuf(final PusherObject pusher) {
                //Se reduce un bloque activo
                bloquesActuales--;

                // Points come from the block's count times the multiplier, truncated. For example,
                // a count of 80 with a multiplier of 1.25 gives 100.
                gamePoints += (int) (pusher.getCount() * gameBonus);

                if(pusher.isInverse()){
                    pusher.getPusherLayout().post(new Runnable() {

                        @Override
                        public void run() {
                            pusher.getPusherTextLayout().setText("");
                            pusher.getPusherLayout().setBackgroundColor(pusher.getColor());
                        }
                    });
                }
            }
        };

        // The first blocks are picked at random with repeats allowed, so fewer distinct blocks may
        // start than gameMaxPushers. The Handler's recount corrects bloquesActuales on the next
        // tick.
        Random generator = new Random();

        //First generation of active pushers
        bloquesActuales = gameMaxPushers;

        for(int i = 0; i < bloquesActuales; i++){
            int randomPusher = generator.nextInt(pusherList.size());
            pusherList.get(randomPusher).startGame(gameListener);
        }

        // The Timer runs on its own thread. This Handler moves each tick onto the thread that
        // created it, where views can be changed.
        final Handler handler_Game = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // Each tick runs in a fixed order: redraw the values, test for a lost level, apply
                // endless bonuses, then test for a cleared level.
                updateData();

                //Se revisan si la vida aun esta en juego
                checkGameHearth();

                if(gameDifficult == 5){
                    checkBonus();
                }
                checkLevel();

                //Se actualizan los puntos de combo
                GameComboUtil.drawComboHits(gameCombo, (Activity)context, makeComboAnimation);
                // Clearing the flag means the combo animation plays on only one tick per
                // qualifying tap.
                makeComboAnimation = false;

                // Refilling runs only when fewer blocks than the target are believed active.
                if(bloquesActuales < gameMaxPushers){
                    Random generator = new Random();

                    //Se calcula la cantidad necesaria
                    int diff = gameMaxPushers - bloquesActuales;

                    //Se verifica cuales estan libres para activar nuevamente para el juego
                    for(int i = 0; i < diff; i++){
                        // Each refill slot draws one random index. Lost blocks are skipped without
                        // another draw, so a tick can start fewer than diff blocks, and the next
                        // tick tries again.
                        int randomPusher = generator.nextInt(pusherList.size());

                        if(pusherList.get(randomPusher).isLost()){
                            continue;
                        }else{
                            //Se verifica si es todo inverso
                            if(isInverseTotal){
                                pusherList.get(randomPusher).setInverse(true);
                            }else if(isInverseRandom){
                                pusherList.get(randomPusher).setInverse(generator.nextBoolean());
                            }

                            // A restarted block takes the current speed, count, color and repeat
                            // settings, so endless level changes reach existing cells as they
                            // restart.
                            pusherList.get(randomPusher).setSpeed(gameSpeed);
                            pusherList.get(randomPusher).setMaxCount(gameMaxCount);

                            //Se setea el color
                            if(gameColorRandom){
                                pusherList.get(randomPusher).setColor(GameUtils.getRandomColor());
                            }else{
                                pusherList.get(randomPusher).setColor(gameColor);
                            }

                            pusherList.get(randomPusher).setRepeatActive(RitmoBlockLevelUtil.getPusherRepeatRandom(gameRepeatActive, gameRepeatPercent));
                            pusherList.get(randomPusher).setRepeatCurrent(gameRepeatMax);

                            pusherList.get(randomPusher).startGame(gameListener);
                        }
                    }

                    // The active blocks are recounted after the refill, and each one is unpaused.
                    int pusherActivos = 0;
                    for(PusherObject pusher : pusherList){
                        if(pusher.isActive()){
                            pusherActivos++;
                            pusher.setPause(false);
                        }
                    }

                    // The recount replaces the value the listener had been decrementing, bringing
                    // it back in line with the blocks' own state.
                    bloquesActuales = pusherActivos;
                }
            }
        };

        // The first tick comes 100 ms after start, then one every 100 ms. Ticks are posted only
        // while bloquesActuales is below 8.
        gameTimer = new Timer();
        gameTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if(bloquesActuales < 8){
                    handler_Game.sendEmptyMessage(0);
                }
            }
        }, 100, 100);
    }

    //Se llama cuando se clickea un pusher
    private void pusherClicked(LinearLayout pusherLayout, int pusherNumber){
        // Taps during the intro or a finish animation are ignored, and so are taps before the
        // first heavy load has built the list.
        if(isGameStarting){
            return;
        }

        if(pusherList == null){
            return;
        }

        // pusherNumber is the view id, which createPushers set equal to the block's list index.
        final PusherObject pusher = pusherList.get(pusherNumber);

        //Se actualiza el maximo de combos
        if(gameCombo > gameMaxCombo){
            // The running combo is saved to the maximum before this tap can reset it.
            gameMaxCombo = gameCombo;
        }

        //Se verifica si acerto o fallo
        if(!pusher.isActive() || pusher.isDestroy() || pusher.getCount() <= 0){
            //Se clickeo un pusher no valido, se restan puntos segun la dificultad
            int pointsSub = (int) (RitmoBlockLevelUtil.getInvalidPointsFromDifficult(gameDifficult) * gameBonus);
            // An invalid tap costs the difficulty penalty times the multiplier, clamped at zero.
            // For example, a base of 50 at ×1.20 costs 60.
            gamePoints -= pointsSub;

            if(gamePoints < 0){
                gamePoints = 0;
            }

            //Se hace la animacion de los puntos perdidos
            pusherAnimImagesActual = GameBonusUtil.getNextPusherAnimImageId(pusherAnimImagesActual, pusherAnimImages);
            GameBonusUtil.setPointsInLayout(this, pointsSub, pusherAnimImages.get(pusherAnimImagesActual), false);
            GameAnimationUtil.makePusherSumPointAnimation(pusherAnimImages.get(pusherAnimImagesActual), pusher.getPusherLayout().getLeft(), pusher.getPusherLayout().getTop() + gameSuperLayout.getTop(), 0, 0, 400, 300);

            // A tap on an invalid block plays the OUT sound, shows the OUT message, resets the
            // combo and the multiplier, and gives a short vibration.
            if(hasSound){
                soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.OUT.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
            }

            setMessage(GameAnimationUtil.PUSHER_TYPE.OUT);
            this.gameCombo = 0;
            gameBonus = 1.0f;
            vibrate(50);
            return;
        }else{
            //Se verifica si es una repeticion
            if(pusher.isRepeating()){

                // While a block is repeating, a tap only plays the sound for the current repeat
                // level and lowers that level. It scores nothing and does not mark the block
                // pushed.
                if(hasSound){
                    soundManager.playSound(sounds.get(GameAudioUtil.getFXFromRepeat(pusher.getRepeatCurrent())), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
                }
                //Se disminuye un nivel de repeticion
                pusher.reduceRepeate();
                return;
            }

            // The block is marked pushed before scoring. Points are added by the listener's
            // success callback, not in these bands.
            pusher.setPushed(true);

            if(hasSound){
                soundManager.playSound(sounds.get(pusher.getAudioFx()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
            }

            //Entre 80 y 100 %
            if(pusher.getCompletedPercent() <= 100 && pusher.getCompletedPercent() > 80){
                // Above 80% and up to 100%, the popup shows percent × multiplier, and the
                // multiplier grows by 0.05.
                pusherAnimImagesActual = GameBonusUtil.getNextPusherAnimImageId(pusherAnimImagesActual, pusherAnimImages);
                GameBonusUtil.setPointsInLayout(this, (int)(pusher.getCompletedPercent() * gameBonus), pusherAnimImages.get(pusherAnimImagesActual), true);
                GameAnimationUtil.makePusherSumPointAnimation(pusherAnimImages.get(pusherAnimImagesActual), pusher.getPusherLayout().getLeft(), pusher.getPusherLayout().getTop() + gameSuperLayout.getTop(), 0, 0, 400, 300);
                //Se aumenta el bonus dentro de sus limites
                gameBonus = GameBonusUtil.checkBonusLimits(gameBonus + 0.05f);
            }

            //Entre 70 y 80 %
            if(pusher.getCompletedPercent() < 80 && pusher.getCompletedPercent() > 70){
                //Se agregan lso puntos
                pusherAnimImagesActual = GameBonusUtil.getNextPusherAnimImageId(pusherAnimImagesActual, pusherAnimImages);
                // Between 70% and 80%, the popup shows the same kind of value, and the multiplier
                // grows by only 0.01.
                GameBonusUtil.setPointsInLayout(this, (int)(pusher.getCompletedPercent() * gameBonus), pusherAnimImages.get(pusherAnimImagesActual), true);
                GameAnimationUtil.makePusherSumPointAnimation(pusherAnimImages.get(pusherAnimImagesActual), pusher.getPusherLayout().getLeft(), pusher.getPusherLayout().getTop() + gameSuperLayout.getTop(), 0, 0, 400, 300);
                gameBonus = GameBonusUtil.checkBonusLimits(gameBonus + 0.01f);
            }

            //Entre 40 y 70 %
            if(pusher.getCompletedPercent() < 70 && pusher.getCompletedPercent() > 40){
                //Se agregan lso puntos
                pusherAnimImagesActual = GameBonusUtil.getNextPusherAnimImageId(pusherAnimImagesActual, pusherAnimImages);
                // Between 40% and 70%, only the popup is shown, and the multiplier stays
                // unchanged.
                GameBonusUtil.setPointsInLayout(this, (int)(pusher.getCompletedPercent() * gameBonus), pusherAnimImages.get(pusherAnimImagesActual), true);
                GameAnimationUtil.makePusherSumPointAnimation(pusherAnimImages.get(pusherAnimImagesActual), pusher.getPusherLayout().getLeft(), pusher.getPusherLayout().getTop() + gameSuperLayout.getTop(), 0, 0, 400, 300);
            }

            //Entre 20 y 40 %, se muestra MAL
            if(pusher.getCompletedPercent() < 40 && pusher.getCompletedPercent() > 20){
                //Se agregan lso puntos
                pusherAnimImagesActual = GameBonusUtil.getNextPusherAnimImageId(pusherAnimImagesActual, pusherAnimImages);
                // Between 20% and 40%, the popup shows a gain, but the tap shows BAD and resets
                // both the combo and the multiplier.
                GameBonusUtil.setPointsInLayout(this, (int)(pusher.getCompletedPercent() * gameBonus), pusherAnimImages.get(pusherAnimImagesActual), true);
                GameAnimationUtil.makePusherSumPointAnimation(pusherAnimImages.get(pusherAnimImagesActual), pusher.getPusherLayout().getLeft(), pusher.getPusherLayout().getTop() + gameSuperLayout.getTop(), 0, 0, 400, 300);
                setMessage(GameAnimationUtil.PUSHER_TYPE.BAD);
                this.gameCombo = 0;
                gameBonus = 1.0f;
            }

            //Menos del 20 %, se muestra TERRIBLE y se restan los puntos
            if(pusher.getCompletedPercent() < 20){
                // Below 20%, the shown amount is subtracted instead. For example, 15% at ×1.00
                // costs 15 points, the combo and multiplier reset, and a long vibration follows.
                pusherAnimImagesActual = GameBonusUtil.getNextPusherAnimImageId(pusherAnimImagesActual, pusherAnimImages);
                GameBonusUtil.setPointsInLayout(this, (int)(pusher.getCompletedPercent() * gameBonus), pusherAnimImages.get(pusherAnimImagesActual), false);
                gamePoints -= (int) (pusher.getCompletedPercent() * gameBonus);

                if(gamePoints < 0){
                    gamePoints = 0;
                }

                GameAnimationUtil.makePusherSumPointAnimation(pusherAnimImages.get(pusherAnimImagesActual), pusher.getPusherLayout().getLeft(), pusher.getPusherLayout().getTop() + gameSuperLayout.getTop(), 0, 0, 400, 300);
                setMessage(GameAnimationUtil.PUSHER_TYPE.LOUSY);
                this.gameCombo = 0;
                gameBonus = 1.0f;
                vibrate(300);
            }

            //Se agrega un combo si se hizo mas del 50 %
            if(pusher.getCompletedPercent() <= 100 && pusher.getCompletedPercent() > 50){
                // The combo test overlaps the bands above. A 55% tap both shows a 40–70% popup and
                // adds to the combo, while a 45% tap does not add to it.
                gameCombo++;
                makeComboAnimation = true;

                //Se actualiza el maximo de combos
                if(gameCombo > gameMaxCombo){
                    gameMaxCombo = gameCombo;
                }
            }
        }
    }

    //Verifica si queda vida para terminar la pantalla
    private void checkGameHearth(){

        //Si ya no queda vidia, se pausa el juego en todos los casos
        if(gameLife <= 0 || ((currentLevel.targetLife && gameLife < currentLevel.needLife))){
            //Se detiene inmediamente el juego para que no pueda continuar la ejecucion
            destroyGame();
            // Pausing after destroyGame adds the final elapsed seconds to gameTimeSeconds before
            // the finish dialog and saveGameData read it.
            pauseGame();
            drawFinishBadLevel();//Se realiza la animacion de nivel fallido
        }
    }

    //Verifica si se completo el nivel
    private void checkLevel(){
        // A fixed level clears only when every active target is strictly beaten. With needPoints
        // 3000, a score of 3000 is not enough and 3001 clears it. Targets that are not active
        // always pass.
        if(gameDifficult != 5){
            //El nivel solo se completa si llega a la meta en todos los objetivos
            if((!currentLevel.targetPoints || (currentLevel.targetPoints && gamePoints > currentLevel.needPoints))
                    && (!currentLevel.targetCombo || (currentLevel.targetCombo && gameMaxCombo > currentLevel.needCombo))
                    && (!currentLevel.targetLife || (currentLevel.targetLife && gameLife > currentLevel.needLife))){
                // Stopping and pausing here means no further fails or ticks change the results
                // before the finish dialog reads them.
                destroyGame();
                pauseGame();
                drawFinishLevel();//Se realiza la animacion de nivel completado
            }
        }else{

            //Se verifica si se termino el nivel de endless
            if(gamePoints > nextLevelPoints){
                // Endless mode never ends here. Beating the threshold generates the next level and
                // copies its settings into the fields that the refill reads.
                GameAnimationUtil.showBonusImage(imageBonus, R.drawable.levelup);

                levelEndless = RitmoBlockEndLessLevelUtil.generateNextEndLessLevel(levelEndless, gameLevelEndLess);

                gameSpeed = levelEndless.getSpeed();
                isInverseRandom = levelEndless.isInverseRandom();
                isInverseTotal = levelEndless.isInverseTotal();
                gameColor = levelEndless.getColor();
                gameColorRandom = levelEndless.isRandomColor();
                gameMaxCount = levelEndless.getGameMaxCount();
                gameRepeatPercent = levelEndless.getRepeatPercent();
                gameRepeatActive = levelEndless.isRepeatActive();
                gameRepeatMax = levelEndless.getRepeatMax();

                if(hasSound){
                    soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.LEVEL_UP.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
                }

                // The old threshold becomes the new floor for the bar. For example, after passing
                // 5000 with a next minimum of 8000, the bar measures 0..3000 above 5000.
                currentLevelPoint = nextLevelPoints;

                nextLevelPoints = levelEndless.getMinScore();

                gameLevelEndLess++;

                // Raising the pusher count lets the next tick start extra blocks, because
                // bloquesActuales is then below the new target.
                gameMaxPushers = levelEndless.getMaxPushers();

                updateTextData();
            }
        }
    }

    private void checkBonus(){
        // Each bonus fires at most once per run, because it is marked used as soon as its
        // threshold is strictly passed.
        for(GameBonus bonus : bonusLevels){
            if(!bonus.isUsed() && gamePoints > bonus.getMinScore()){
                bonus.setUsed(true);

                switch(bonus.getType()){
                    case LIFE:
                        //Se muestra la imagen 1up y se reproduce el sonido de vida extra
                        GameAnimationUtil.showBonusImage(imageBonus, R.drawable.oneup);
                        if(hasSound){
                            soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.BONUS_EXTRALIFE.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
                        }

                        //Se revive el primer pusher perdido
                        for(PusherObject pusher : pusherList){
                            // Only the first lost block in list order is revived, and the loop
                            // breaks after it.
                            if(pusher.isLost()){
                                pusher.setLost(false);

                                //Se cambia el color del pusher
                                pusher.getPusherLayout().setBackgroundColor(pusher.getColor());

                                //Se borra el anterior numero
                                pusher.getPusherTextLayout().setText("");
                                break;
                            }
                        }

                        // Extra life is added without the GAMELIFEMAX cap, so repeated LIFE
                        // bonuses can raise life above 10.
                        gameLife++;
                        GameAnimationUtil.makeLifeWarningAnimation(gameLifeWarningLayout, gameLife);

                        break;
                    case BONUS:
                        if(hasSound){
                            soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.BONUS.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
                        }

                        //Se agrega el bonus al multiplicador
                        gameBonus = GameBonusUtil.checkBonusLimits(gameBonus + bonus.getBonus_param());
                        // This bonus raises the multiplier by its parameter, limited by
                        // checkBonusLimits, and shows the bonus image.
                        GameAnimationUtil.showBonusImage(imageBonus, R.drawable.bonus_image);
                        break;
                    case RESTORE:
                        // A RESTORE bonus gives the same effect as the restore button, without
                        // spending a stored restore.
                        makeBonusRestore();
                        break;
                    case BONUS_TIME:
                        // Unlike the button, this path starts a new countdown without checking
                        // whether one is already running.
                        makeBonusTime();

                        //El bonus de tiempo tambien suma al multiplicador
                        if(hasSound){
                            soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.BONUS.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
                        }
                        gameBonus = GameBonusUtil.checkBonusLimits(gameBonus + bonus.getBonus_param());
                        GameAnimationUtil.showBonusImage(imageBonus, R.drawable.bonus_image);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void makeBonusTime(){
        // The image and sound play each time the time bonus starts, whether it came from the
        // button or from an endless bonus.
        GameAnimationUtil.showBonusImage(imageBonus, R.drawable.bonus_image);
        if(hasSound){
            soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.BONUS.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
        }
        // A new task is needed because an AsyncTask executes only once. The field then points to
        // the running countdown that pause and resume control.
        bonusTimeTask = new BonusTimeTask();
        bonusTimeTask.execute();
    }

    private void makeBonusRestore(){
        // The restore animation runs over the top overlay, separately from the bonus image.
        GameAnimationUtil.showBonusImage(imageBonus, R.drawable.bonus_image);
        GameAnimationUtil.makeBonusRestoreAnimation(gameBonusAnimationTopLayout);
        if(hasSound){
            soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.BONUS_RESTORE.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
        }
        //Se reviven todos los pushers perdidos
        for(PusherObject pusher : pusherList){
            // Every lost block is revived, unlike the LIFE bonus, which revives only the first.
            if(pusher.isLost()){
                pusher.setLost(false);

                //Se cambia el color del pusher
                pusher.getPusherLayout().setBackgroundColor(pusher.getColor());

                //Se borra el anterior numero
                pusher.getPusherTextLayout().setText("");
            }
        }

        //Se restaura la vida al maximo
        if(gameLife < GAMELIFEMAX){
            // Life is raised to the maximum but never lowered. A life of 12 from LIFE bonuses
            // stays 12.
            gameLife = GAMELIFEMAX;
        }
        GameAnimationUtil.makeLifeWarningAnimation(gameLifeWarningLayout, gameLife);
    }

    //Se realiza la animacion de final de nivel exitoso
    private void drawFinishLevel(){
        //Se debe mostrar en pantalla la imagen de LEVEL CLEAR

        if(hasSound){
            //Se reproduce el audio de nivel completado
            soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.GAME_CLEARED.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
        }

        // Setting this blocks taps, bonus buttons and the menu during the animation and until the
        // finish dialog takes over.
        isGameStarting = true;

        //Se guardan los datos del nivel
        if(gameDifficult != 5){
            // Only fixed levels keep per-level records. Endless runs update only the global
            // records in showFinishDialog.
            currentLevelSaved.played = true;
            saveGameData();
        }

        //Se realiza la animacion
        //Se hacen aparecer todas las imagenes cada una en un tiempo "n" diferente
        finishLevelImages.get(0).setImageResource(R.drawable.levelclear_01);
        // All ten views get a level-clear frame, and the animation helper then reveals them over
        // the overlay size.
        finishLevelImages.get(1).setImageResource(R.drawable.levelclear_02);
        finishLevelImages.get(2).setImageResource(R.drawable.levelclear_03);
        finishLevelImages.get(3).setImageResource(R.drawable.levelclear_04);
        finishLevelImages.get(4).setImageResource(R.drawable.levelclear_05);
        finishLevelImages.get(5).setImageResource(R.drawable.levelclear_06);
        finishLevelImages.get(6).setImageResource(R.drawable.levelclear_07);
        finishLevelImages.get(7).setImageResource(R.drawable.levelclear_08);
        finishLevelImages.get(8).setImageResource(R.drawable.levelclear_09);
        finishLevelImages.get(9).setImageResource(R.drawable.levelclear_10);

        // Passing 0, 0 turns off any pending activity transition animation while the level-end
        // animation plays.
        overridePendingTransition(0, 0);

        GameAnimationUtil.makeLevelClearAnimation(screenWitdh, screenHeight, finishLevelImages, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // At the start, the last image in the list is made visible. The helper is
                // responsible for the other images.
                finishLevelImages.get(finishLevelImages.size() - 1).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The finish dialog opens 2700 ms later, whether or not the animation has ended by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFinishDialog(true);
            }
        }, 2700);
    }

    //Se realiza la animacion de final de nivel fallido
    private void drawFinishBadLevel(){
        // The game-over sound is played only when sound is enabled.
        if(hasSound){
            //Se reproduce el audio de juego perdido
            soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_GAME_LIST.GAMEOVER1.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
        }

        // As on a clear, setting this blocks input until the finish dialog opens.
        isGameStarting = true;

        //Se realiza la animacion
        //Se hacen aparecer todas las imagenes cada una en un tiempo "n" diferente
        finishLevelImages.get(0).setImageResource(R.drawable.levelfail_01);
        // Only the first nine views get fail frames. The tenth keeps whatever image it had before.
        finishLevelImages.get(1).setImageResource(R.drawable.levelfail_02);
        finishLevelImages.get(2).setImageResource(R.drawable.levelfail_03);
        finishLevelImages.get(3).setImageResource(R.drawable.levelfail_04);
        finishLevelImages.get(4).setImageResource(R.drawable.levelfail_05);
        finishLevelImages.get(5).setImageResource(R.drawable.levelfail_06);
        finishLevelImages.get(6).setImageResource(R.drawable.levelfail_07);
        finishLevelImages.get(7).setImageResource(R.drawable.levelfail_08);
        finishLevelImages.get(8).setImageResource(R.drawable.levelfail_09);

        overridePendingTransition(0, 0);

        GameAnimationUtil.makeLevelFailAnimation(screenWitdh, screenHeight, finishLevelImages, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Index 8 is the last of the nine fail images.
                finishLevelImages.get(8).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The failed-level dialog follows after the same 2700 ms delay as the cleared one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFinishDialog(false);
            }
        }, 2700);
    }

    private void saveGameData(){
        // Each record is kept only when it improves. Points and combo keep the higher value.
        currentLevelSaved.played = true;

        if(gamePoints > currentLevelSaved.maxPoints){//Se pulvaliza el puntaje
            currentLevelSaved.maxPoints = gamePoints;
        }

        if(gameMaxCombo > currentLevelSaved.maxCombo){//Se pulvaliza el combo
            currentLevelSaved.maxCombo = gameMaxCombo;
        }

        // The best time keeps the lower value, and 0 means no time has been saved yet. For
        // example, a saved 95 s is replaced by 80 s but not by 120 s.
        if(currentLevelSaved.maxTime == 0 || gameTimeSeconds < currentLevelSaved.maxTime){
            currentLevelSaved.maxTime = gameTimeSeconds;
        }

        //Se debe notificar que este modo debe actualizar la vista
        setResult(RESPONSE_OF_REFRESH_ACTIVITY);

        // The record is saved under the difficulty and the level index, the same keys used to load
        // savedLevels.
        Settings.setLevelValue(context, gameDifficult, gameLevel, currentLevelSaved);
    }

    private void updateTextData(){
        // The button labels read the counts back from Settings, not from the fields. Callers must
        // persist a changed count before calling this.
        gameButtonBonusText.setText(getCadena(Language.TEXT_M_GAME_BONUS_TIME) + Settings.getValue(GameActivity.this, "BONUS_TIME_NUMBER", 2));
        gameButtonRestoreText.setText(getCadena(Language.TEXT_M_GAME_BONUS_RESTORE) + Settings.getValue(GameActivity.this, "BONUS_RESTORE_NUMBER", 2));

        // Fixed levels show a 1-based position. Index 2 of 10 levels reads "3/10" after the
        // difficulty name.
        gameLevelNum.setText(getCadena(GameDifficultLevelsUtil.getLanguageResourceOfDificcult(gameDifficult)) + " " +  String.valueOf((gameLevel + 1) + "/" + gameLevels.size()));

        if(gameDifficult == 5){
            // Endless mode replaces the label with the count of endless level-ups in parentheses.
            gameLevelNum.setText(getCadena(GameDifficultLevelsUtil.getLanguageResourceOfDificcult(gameDifficult)) +  " (" + String.valueOf(gameLevelEndLess) + ")");
        }
    }

    //Se actualiza el contenido de los datos a mostrar en el juego
    private void updateData(){
        // The score text shows the points followed by the multiplier with two decimals, for
        // example "1250 (x1.05)".
        gamePointsNum.setText(String.valueOf(gamePoints) + " (x" + String.format("%.2f", gameBonus) + ")");

        if(gameDifficult == 5){
            // The endless bar shows progress between the current floor and the next threshold.
            // With a floor of 5000, a threshold of 8000 and 6500 points, it shows 50.
            gamePointsBar.setProgress(getPercent(nextLevelPoints - currentLevelPoint, (gamePoints - currentLevelPoint)));
        }else{
            if(currentLevel.targetPoints){
                // With a points target, the text shows the remaining points, computed as
                // needPoints minus gamePoints and passed through StringUtils.getLimitZeroString.
                gamePointsNum.setText(StringUtils.getLimitZeroString(currentLevel.needPoints - gamePoints) + " (x" + String.format("%.2f", gameBonus) + ")");
            }

            // The fixed-level bar compares the score with needPoints. 1500 of 3000 gives 50.
            gamePointsBar.setProgress(getPercent(currentLevel.needPoints, gamePoints));
        }

        //Verificar la versio de android, colocarle a la barra un drawable diferente si cambia a completado
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The completed drawable is used only in fixed levels, and gamePointsBarShowGood makes
            // each swap happen once per change of state.
            if(gamePointsBar.getProgress() >= 100){
                if(gameDifficult != 5){
                    if(gamePointsBarShowGood){//Si estaba en el modo bueno, lo cambia a completado
                        gamePointsBarShowGood = false;
                        // This uses the Resources.getDrawable form that takes only an id.
                        gamePointsBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_style_complete));
                    }
                }
            }else   if(!gamePointsBarShowGood){//Se vuelve al drawable normal
                gamePointsBarShowGood = true;
                gamePointsBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_style));
            }
        }

        // Life is shown alone, or as life/needLife when the fixed level has a life target, for
        // example "7/5".
        gameLifeNum.setText(String.valueOf(gameLife));

        //Verifica si esta en modo endless o si no existe objetivo de vida
        if(gameDifficult != 5 && currentLevel.targetLife){
            gameLifeNum.setText(String.valueOf(gameLife) + "/" + String.valueOf(currentLevel.needLife));
        }

        gameCombosNum.setText(String.valueOf(gameMaxCombo));

        if(gameDifficult != 5 && currentLevel.targetCombo){
            // With a combo target, the text shows the combos still needed, computed as needCombo
            // minus gameMaxCombo and passed through StringUtils.getLimitZeroString.
            gameCombosNum.setText(StringUtils.getLimitZeroString(currentLevel.needCombo - gameMaxCombo));
        }
    }

    private void setMessage(final GameAnimationUtil.PUSHER_TYPE type){
        // Posting to the status image queues the animation on the main thread, because setMessage
        // is also called from the fail listener.
        gameImageTapStatus.post(new Runnable() {

            @Override
            public void run() {
                GameAnimationUtil.makePusherTypeAnimation(context, language, gameImageTapStatus, type);
            }
        });
    }

    private int getPercent(int max, int value){
        // A zero max returns 0 instead of dividing by zero.
        if(max == 0){
            return 0;
        }

        // Integer division truncates, so 1000 of 3000 gives 33. A value past max gives more than
        // 100, which the progress check in updateData treats as complete.
        return (value * 100) / max;
    }

    /**
     * A countdown of about 9.9 s: 99 ticks of 100 ms, publishing 99 down to 1 and then 0 at the
     * end. While it runs, every block is flagged with setBonusTime(true).
     */
    private class BonusTimeTask extends AsyncTask<Void, Integer, Boolean>{

        /**
         * Set from the main thread by pause() and read by the background loop, which checks it
         * once per tick.
         */
        private boolean pause = false;

        /**
         * This string is only used as the monitor for the pause wait and its notify.
         */
        private final String WATCH_DOG = "test";
        private final int countTotal = 99;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs before the background loop starts, so every block is flagged
            // before the first tick.
            if(pusherList != null){
                for(PusherObject pusher : pusherList){
                    pusher.setBonusTime(true);
                }
            }

            GameBonusUtil.drawBonusTime(99, (Activity) context);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A cancelled task (retry, next level, leaving) stops at the next tick.
            for(int i = 0; i < countTotal && !isCancelled(); i++){
                // Interruption is ignored. If cancel(true) interrupts the sleep, the loop
                // condition still stops at the next check.
                try { Thread.sleep(100); } catch (InterruptedException e) { }

                if(pause){
                    synchronized( WATCH_DOG ){
                        try {
                            // A resume() that came during the sleep has already cleared the flag.
                            if(pause){
                                // The background thread parks here until resume() notifies on the
                                // same monitor.
                                WATCH_DOG.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Clearing the flag after waking means one pause holds the countdown only
                        // until the next resume.
                        pause = false;
                    }
                }

                // The value published is 99 − i, so the first tick shows 99 and the last shows 1.
                // onPostExecute then shows 0.
                publishProgress(countTotal - i);
            }
            return null;
        }

        /**
         * This only sets the flag. The countdown stops after the current sleep ends.
         */
        public void pause(){
            pause = true;
        }

        /**
         * Clearing the flag and notifying under the monitor wakes a waiting loop. If the loop is
         * still sleeping, its re-check of the flag skips the wait.
         */
        public void resume(){
            synchronized( WATCH_DOG ){
                pause = false;
                WATCH_DOG.notify();
            }
        }

        public boolean getPause(){
            return pause;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress updates redraw the countdown with the published value.
            GameBonusUtil.drawBonusTime(values[0], (Activity) context);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // At normal completion every block leaves bonus-time mode and the display shows 0.
            if(pusherList != null){
                for(PusherObject pusher : pusherList){
                    pusher.setBonusTime(false);
                }
            }

            GameBonusUtil.drawBonusTime(0, (Activity) context);
        }

        @Override
        protected void onCancelled() {
            // Cancellation resets the blocks and the display in the same way as a normal finish,
            // so a retry or exit never leaves blocks in bonus-time mode.
            if(pusherList != null){
                for(PusherObject pusher : pusherList){
                    pusher.setBonusTime(false);
                }
            }

            GameBonusUtil.drawBonusTime(0, (Activity) context);
        }
    }
}
