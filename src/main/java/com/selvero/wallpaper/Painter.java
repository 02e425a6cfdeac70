/*
 * Draws an animated watch dial every frame with libGDX. render reads the clock, the battery and a
 * smoothed light level, turns them into hand and disc angles, then hands off to a drawing routine
 * chosen by state.model_id or, failing a dedicated one, by state.modelType. Textures for the
 * selected model come from a per-service folder under the app's files directory or from bundled
 * assets, and its sizes and offsets come from two integer-array resources; checkState reloads both
 * and recomputes the screen ratio whenever the model changes. Most elements exist as a day texture
 * and a night texture, and the night one is blended in with an alpha called scale that rises as
 * the used light level falls. Sensor and battery listeners are registered in resume and released
 * in pause and dispose, and render ends with a sleep that sets the frame rate.
 */
package com.selvero.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.selvero.wallpaper.spares.Barrel;
import com.selvero.wallpaper.spares.TextDrawer;
import com.selvero.widget.Battery;
import com.selvero.widget.R;
import com.selvero.widget.WatchConst;

import java.util.Calendar;
import java.util.TimeZone;

public class Painter implements ApplicationListener {

    /**
     * Light level at the day/night boundary. A used level above 40 gives a night alpha of 0. Day
     * value plus corridor, 48, is the starting light level and the level forced in day mode.
     */
    private static final float SENSOR_DAY_NIGHT_CHANGE_DAY_VALUE = 40;
    /**
     * Width of the dead band in render: a reading less than 8 away from the used level is ignored.
     * The value also enters the night-alpha formula.
     */
    private static final float SENSOR_CHANGE_CORIDOR = 8;
    /**
     * How far the used light level moves toward a new reading in one frame, so a day-to-night
     * change fades in over many frames instead of switching at once.
     */
    private static final float SENSOR_CHANGE_STEP = 2;

    /**
     * Milliseconds slept after each frame when state.update_interval is below 1000, except for
     * model 88, which sleeps 500.
     */
    private static final int UPDATE_INTERVAL = 60;

    /**
     * Size of the off-screen frame buffer used only by model 73. The four wheels and the holder
     * are drawn into it at 1:1, then the whole buffer is rotated onto the screen.
     */
    private static final int BUFFER_WIDTH = 1024;
    private static final int BUFFER_HEIGHT = 1024;
    /**
     * Offsets of the model 73 buffer on screen. They are multiplied by ratio, so -10 moves the
     * buffer down 10 × ratio pixels in the y-up camera.
     */
    private static final int MARGIN_BUFFER_LEFT = 0;
    private static final int MARGIN_BUFFER_TOP = -10;

    /**
     * Model 73 body texture, drawn last so it covers the rotating buffer.
     */
    private static final int BODY_HEIGHT = 1024;
    private static final int BODY_WIDTH = 512;
    private static final int MARGIN_BODY_LEFT = 0;
    private static final int MARGIN_BODY_TOP = 0;

    /**
     * Model 73 holder texture. Its half size, 512, is also the rotation origin for the 1024
     * buffer, so the buffer turns about its own centre.
     */
    private static final int HOLDER_HEIGHT = 512;
    private static final int HOLDER_WIDTH = 512;
    private static final int MARGIN_HOLDER_LEFT = 0;
    private static final int MARGIN_HOLDER_TOP = 0;

    /**
     * The four model 73 wheels are 256 pixels square and sit ±90 pixels from the buffer centre, so
     * their centres form a 180-pixel square around the holder.
     */
    private static final int WHEEL_TOP_LEFT_HEIGHT = 256;
    private static final int WHEEL_TOP_LEFT_WIDTH = 256;
    private static final int MARGIN_WHEEL_TOP_LEFT_LEFT = -90;
    private static final int MARGIN_WHEEL_TOP_LEFT_TOP = 90;

    private static final int WHEEL_TOP_RIGHT_HEIGHT = 256;
    private static final int WHEEL_TOP_RIGHT_WIDTH = 256;
    private static final int MARGIN_WHEEL_TOP_RIGHT_LEFT = 90;
    private static final int MARGIN_WHEEL_TOP_RIGHT_TOP = 90;

    private static final int WHEEL_BOTTOM_LEFT_HEIGHT = 256;
    private static final int WHEEL_BOTTOM_LEFT_WIDTH = 256;
    private static final int MARGIN_WHEEL_BOTTOM_LEFT_LEFT = -90;
    private static final int MARGIN_WHEEL_BOTTOM_LEFT_TOP = -90;

    private static final int WHEEL_BOTTOM_RIGHT_HEIGHT = 256;
    private static final int WHEEL_BOTTOM_RIGHT_WIDTH = 256;
    private static final int MARGIN_WHEEL_BOTTOM_RIGHT_LEFT = 90;
    private static final int MARGIN_WHEEL_BOTTOM_RIGHT_TOP = -90;

    /**
     * Model 25 lens overlay size and its offset from the screen centre before scaling by ratio.
     */
    private static final int LENS_HEIGHT_25 = 64;
    private static final int LENS_WIDTH_25 = 64;
    private static final int MARGIN_LENS_LEFT_25 = 86;
    private static final int MARGIN_LENS_TOP_25 = 3;


    /** model 63 **/
    private static final int DN_HEIGHT = 256;
    /**
     * Model 63 day/night disc. In draw2 MARGIN_DN_TOP is subtracted from y, unlike the other top
     * margins, so its 67 moves the disc down.
     */
    private static final int DN_WIDTH = 256;
    private static final int MARGIN_DN_LEFT = 65;
    private static final int MARGIN_DN_TOP = 67;

    /**
     * Model 63 second-time-zone hand, drawn in draw2 with these sizes and offsets instead of the
     * timer rectangle used by other models.
     */
    private static final int HOUR_TZ_HEIGHT = 256;
    private static final int HOUR_TZ_WIDTH = 256;
    private static final int MARGIN_HOUR_TZ_LEFT = 2;
    private static final int MARGIN_HOUR_TZ_TOP = 57;


    /**
     * Model 61 day-of-week picture; the negative top margin places it below the centre.
     */
    private static final int DAY_OF_WEEK_HEIGHT = 256;
    private static final int DAY_OF_WEEK_WIDTH = 256;
    private static final int MARGIN_DAY_OF_WEEK_LEFT = 4;
    private static final int MARGIN_DAY_OF_WEEK_TOP = -65;

    /**
     * Model 55 date discs: date_1 is 256 square and date_2 is 512 square, both centred on the
     * screen with no offset.
     */
    private static final int DATE_1_HEIGHT = 256;
    private static final int DATE_1_WIDTH = 256;
    private static final int DATE_2_HEIGHT = 512;
    private static final int DATE_2_WIDTH = 512;
    private static final int MARGIN_DATE_1_LEFT = 0;
    private static final int MARGIN_DATE_1_TOP = 0;
    private static final int MARGIN_DATE_2_LEFT = 0;
    private static final int MARGIN_DATE_2_TOP = 0;
    /**
     * Per-model sizes, filled by getSizesAndMargins from the resource array
     * sizes_wallpaper_<model_id>. BG_HEIGHT also sets ratio in resize, so these must be loaded
     * before resize runs.
     */
    private int BG_HEIGHT;
    private int BG_WIDTH;

    private int HOUR_HEIGHT;
    private int HOUR_WIDTH;

    private int MINUTE_HEIGHT;
    private int MINUTE_WIDTH;

    private int SECOND_HEIGHT;
    private int SECOND_WIDTH;

    private int TIMER_HEIGHT;
    private int TIMER_WIDTH;

    private int BATTERY_HEIGHT;
    private int BATTERY_WIDTH;

    private int DATE_HEIGHT;
    private int DATE_WIDTH;

    /**
     * Per-model offsets in unscaled pixels from margins_wallpaper_<model_id>. On screen they are
     * multiplied by ratio; inside the frame buffers they are used as they are.
     */
    private int MARGIN_BG_LEFT;
    private int MARGIN_BG_TOP;

    private int MARGIN_HOUR_LEFT;
    private int MARGIN_HOUR_TOP;

    private int MARGIN_MINUTE_LEFT;
    private int MARGIN_MINUTE_TOP;

    private int MARGIN_SECOND_LEFT;
    private int MARGIN_SECOND_TOP;

    private int MARGIN_TIMER_LEFT;
    private int MARGIN_TIMER_TOP;

    private int MARGIN_BATTERY_LEFT;
    private int MARGIN_BATTERY_TOP;

    private int MARGIN_DATE_LEFT;
    private int MARGIN_DATE_TOP;

    /**
     * Holds the sizes array and is then replaced by the margins array, so after getSizesAndMargins
     * it only holds the margins.
     */
    private int[] layoutValues;
    /**
     * Any of these can be null when its file is missing, and most draw calls check for null first.
     * Night variants are blended over their day partners with the night alpha.
     */
    private Texture second, timer, bg, date_1, date_2, moon, month, month_night, dateRound, dateRoundNight, dayOfWeekRound,
            dayOfWeekRoundNight, secondBg, secondBgNight, battery_night, hourTz, hourTzNight, dateLeft, dateLeftNight, dateRight,
            dateRightNight, second_night, hour_night, minute_night, timer_night, battery, date_hand, date_hand_night,
            bg_night, hour, minute, leap_year, leap_year_night, leap_year_round_night,
            leap_year_round, dn, triangle, triangleNight, lens_25, lens_night_25, body,
            holder, wheel_top_left, wheel_top_right, wheel_bottom_left, wheel_bottom_right;

    /**
     * The perpetual-calendar textures for model 98 start out null and are cleared again by
     * resetAllTextures.
     */
    private Texture week_day = null, week_day_night = null, day = null, day_night = null,
            date_dozen = null, date_dozen_night = null;

    /**
     * Colour texture of mFrameBuffer. It is read again whenever a new frame buffer is made and is
     * drawn with flipY true.
     */
    private Texture buffer;

    /**
     * date holds 31 day pictures indexed by day of month minus one; number holds the digit
     * pictures 0 to 9.
     */
    private Texture[] date, number;
    /**
     * Text drawers created only for models 38 and 97 and disposed in resetAllTextures.
     */
    private TextDrawer mMonth;
    private TextDrawer mDate;
    private TextDrawer mDayOfWeek;
    /**
     * Fragment shader set by loadShader, which runs only for model 15; model 15 draws its
     * off-screen dial through it.
     */
    private ShaderProgram shader;
    /**
     * Created lazily by the off-screen drawing routines and disposed in resize, resume and
     * dispose, so the next frame rebuilds it at the size the current model needs.
     */
    private FrameBuffer mFrameBuffer;
    /**
     * Screen scale factor from resize. Every on-screen size and margin is multiplied by it.
     */
    private float ratio;
    /**
     * Fixed array of seven model 61 pictures. resetAllTextures clears its entries but keeps the
     * array.
     */
    private Texture[] day_of_week = new Texture[7];
    /**
     * Rebuilt for each frame and for each frame-buffer pass, because the buffer and the screen
     * need different viewport sizes.
     */
    private OrthographicCamera camera;
    /**
     * Created in create with room for 100 sprites and shared by all drawing routines. Each routine
     * must end it before returning.
     */
    private SpriteBatch batch;
    private SensorManager sensorManager;
    private Sensor lightSensor;
    /**
     * Writes every reading into lightLevel. Its isActive flag records whether it is registered.
     */
    private LightSensorReceiver lightReceiver;
    /**
     * Provides getLevel and getScale for the battery hand angles.
     */
    private Battery batteryReceiver;
    /**
     * Screen size stored by resize. checkState passes the stored values back to resize, so before
     * the first real resize they are 0.
     */
    private int width;
    private int height;

    /**
     * Raw light reading, written by the sensor callback in auto mode or forced by checkState. It
     * starts at 48, a day value.
     */
    private float lightLevel = SENSOR_DAY_NIGHT_CHANGE_DAY_VALUE + SENSOR_CHANGE_CORIDOR;
    /**
     * mLastUsedLightLevel is the smoothed level that feeds the night alpha. It moves toward
     * lightLevel in steps of 2, and mLastLightLevel records what the last frame compared against.
     */
    private float mLastLightLevel = lightLevel;
    private float mLastUsedLightLevel = lightLevel;
    /**
     * Only written in night mode, where it comes from the hour of day.
     */
    private boolean nightTime = false;
    private WallpaperState state;
    private Resources res;
    /**
     * Angles in degrees, recomputed in render before drawing. Most are passed negated to
     * SpriteBatch.draw, whose positive rotation is counter-clockwise, so a positive value here
     * turns clockwise.
     */
    private float angle_second, angle_hour, angle_hour_tz, angle_minute, angle_battery, angle_date_hand, angle_date_1,
            angle_date_2, angle_dn, angle_wheel_top_left, angle_wheel_top_right, angle_wheel_bottom_left, angle_wheel_bottom_right,
            angle_holder, angle_month;
    /**
     * Rotation of the date ring for models 90 and 96, and the rotation used for it by draw1.
     */
    private float dateRoundAngle;

    /**
     * Volatile so isActive() sees it from another thread. render sets it true and pause sets it
     * false.
     */
    private volatile boolean isActive;
    private BitmapFont font;
    /**
     * Folder holding the downloaded images. The live wallpaper and the daydream use separate
     * subfolders, LW and DD.
     */
    private String path;
    /**
     * Set true at the end of loadResources and false by resetAllTextures. A false value forces
     * checkState to reload.
     */
    private boolean resInited;
    /**
     * Starts true so that the first checkState loads everything.
     */
    private boolean configChanged = true;
    /**
     * Model whose resources are loaded. It starts at 0 so that any real model_id counts as a
     * change.
     */
    private int mCurrentModel = 0;

    /**
     * Second-hand tape for model 95, built on first use in drawHublotMasterpiece and disposed in
     * resetAllTextures.
     */
    private Barrel mSecondBarrel;

    /**
     * Fetches the sensor service and the default light sensor but registers nothing; resume does
     * the registering. It keeps the resources handle for the layout arrays.
     */
    public Painter(Context ctx, WallpaperState state) {
        this.state = state;
        this.sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        this.lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        this.lightReceiver = new LightSensorReceiver();
        this.batteryReceiver = new Battery();
        res = ctx.getResources();

        // The service type picks the image folder, so the same model can hold different files for
        // the wallpaper and the daydream.
        if (state.serviceType == WallpaperState.LIVE_WALLPAPER) {
            this.path = ctx.getFilesDir() + "/LW/";
        } else {
            this.path = ctx.getFilesDir() + "/DD/";
        }

    }

    @Override
    public void create() {
        // Forces a full load on creation, which also fetches sizes and computes ratio from the
        // stored width and height. The sprite batch is created afterwards because loading does not
        // draw.
        configChanged = true;
        checkState();
        // Capacity of 100 sprites per flush, more than the number of draw calls in any one
        // routine.
        batch = new SpriteBatch(100);
    }

    /**
     * Called once per frame from render and once from create. It applies the sensor mode,
     * refreshes state and, when the model changed or resources are gone, reloads textures, sizes
     * and ratio in that order.
     */
    public void checkState() {

        // Night mode follows the clock: hours 23 and 0 to 4 count as night and give a light level
        // of 0, so at 23:30 it is night and at 05:00 it is day. Other hours give 48.
        if (state.sensorMode == R.id.rb_night) {
            int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            nightTime = (time < 5 || time >= 23);
            lightLevel = (nightTime == true) ? 0 : SENSOR_DAY_NIGHT_CHANGE_DAY_VALUE
                    + SENSOR_CHANGE_CORIDOR;
        } else if (state.sensorMode == R.id.rb_disabled) {
            nightTime = false;
            lightLevel = SENSOR_DAY_NIGHT_CHANGE_DAY_VALUE + SENSOR_CHANGE_CORIDOR;
        }

        // Runs before the model comparison so that a model change picked up by state.update is
        // acted on in this same frame.
        state.update();

        // A new model_id marks the config as changed and records the new model, so the reload
        // below runs once per change.
        if (state.model_id != mCurrentModel) {
            configChanged = true;
            mCurrentModel = state.model_id;
        }

        // The order matters: textures first, then the new model's sizes and margins, then resize,
        // which recomputes ratio from the new BG_HEIGHT and drops the frame buffer so it is
        // rebuilt at the new size.
        if (configChanged || !resInited) {
            loadResources();
            getSizesAndMargins();
            resize(width, height);
            configChanged = false;
        }

    }

    /**
     * load all images
     */
    private void loadResources() {

        // Starts from a clean slate: every texture, font, shader and drawer from the previous
        // model is disposed and nulled. Textures this model does not load therefore stay null, and
        // the draw code skips them.
        resetAllTextures();

        // Model 1 uses five bundled assets and has no night images, so only the day layers draw.
        if (state.model_id == 1) {
            bg = new Texture(Gdx.files.internal("clock_0_bg.png"));
            second = new Texture(Gdx.files.internal("clock_0_secunde.png"));
            minute = new Texture(Gdx.files.internal("clock_0_minute.png"));
            hour = new Texture(Gdx.files.internal("clock_0_hour.png"));
            timer = new Texture(Gdx.files.internal("clock_0_timer.png"));


            bg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            second.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            hour.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            minute.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            timer.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        } else {
            // From here each downloaded file is loaded in its own try block, so a missing file
            // leaves that field null and loading goes on with the rest.
            try {
                month = new Texture(Gdx.files.absolute(path + "months.png"));
                month.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            } catch (Exception e) {
            }

            try {
                month_night = new Texture(Gdx.files.absolute(path + "months_night.png"));
                month_night.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            } catch (Exception e) {
            }

            try {
                secondBg = new Texture(Gdx.files.absolute(path + "second_bg.png"));
                secondBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            } catch (Exception e) {
            }

            try {
                secondBgNight = new Texture(Gdx.files.absolute(path + "second_bg_night.png"));
            } catch (Exception e) {
            }

            // A missing background is only logged; the field keeps the null left by
            // resetAllTextures.
            try {
                bg = new Texture(Gdx.files.absolute(path + "bg.png"));
                bg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Setting the field to null in the catch keeps the draw code from seeing a texture
            // that failed part way.
            try {
                hour = new Texture(Gdx.files.absolute(path + "hour.png"));
                hour.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            } catch (Exception e) {
                hour = null;
            }

            try {
                minute = new Texture(Gdx.files.absolute(path + "minute.png"));
                minute.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            } catch (Exception e) {
                minute = null;
            }

            try {
                second = new Texture(Gdx.files.absolute(path + "second.png"));
                second.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                second = null;
            }

            try {
                timer = new Texture(Gdx.files.absolute(path + "timer.png"));
                timer.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                timer = null;
            }

            try {
                battery = new Texture(Gdx.files.absolute(path + "battery.png"));
                battery.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                battery = null;
            }

            try {
                date_dozen = new Texture(Gdx.files.absolute(path + "date_dozens.png"));
                date_dozen.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                date_dozen = null;
            }

            try {
                date_dozen_night = new Texture(Gdx.files.absolute(path + "date_dozens_night.png"));
                date_dozen_night.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                date_dozen_night = null;
            }

            try {
                day = new Texture(Gdx.files.absolute(path + "day_hand.png"));
                day.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                day = null;
            }

            try {
                day_night = new Texture(Gdx.files.absolute(path + "day_hand_night.png"));
                day_night.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                day_night = null;
            }

            try {
                // week_day and dayOfWeekRound both load day_week_round.png as two separate
                // textures. Model 98 draws the first and model 85 draws the second.
                week_day = new Texture(Gdx.files.absolute(path + "day_week_round.png"));
                week_day.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                week_day = null;
            }

            try {
                week_day_night = new Texture(Gdx.files.absolute(path + "day_week_round_night.png"));
                week_day_night.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                week_day_night = null;
            }

            try {
                leap_year_round = new Texture(Gdx.files.absolute(path + "leap_year_round.png"));
                leap_year_round.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                leap_year_round = null;
            }

            try {
                dateRound = new Texture(Gdx.files.absolute(path + "date_round.png"));
                dateRound.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                dateRound = null;
            }

            try {
                dateRoundNight = new Texture(Gdx.files.absolute(path + "date_round_night.png"));
                dateRoundNight.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                dateRoundNight = null;
            }

            try {
                // Separate copy of the weekday ring for model 85, disposed on its own in
                // resetAllTextures.
                dayOfWeekRound = new Texture(Gdx.files.absolute(path + "day_week_round.png"));
                dayOfWeekRound.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                dayOfWeekRound = null;
            }

            try {
                dayOfWeekRoundNight = new Texture(Gdx.files.absolute(path + "day_week_round_night.png"));
                dayOfWeekRoundNight.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                dayOfWeekRoundNight = null;
            }

            try {
                // Expects files 1.png to 31.png. If any is missing the whole array becomes null,
                // and the routines that check date then draw no date at all.
                date = new Texture[31];
                for (int i = 0; i < date.length; i++)
                    date[i] = new Texture(Gdx.files.absolute(path + (i + 1) + ".png"));

                for (int i = 0; i < date.length; i++)
                    date[i].setFilter(TextureFilter.Linear, TextureFilter.Linear);
            } catch (Exception e) {
                date = null;
            }

            try {
                // Digit pictures number_0.png to number_9.png, used for two-digit day and month
                // displays. A missing digit sets the whole array to null.
                number = new Texture[10];
                for (int i = 0; i < number.length; i++) {
                    number[i] = new Texture(Gdx.files.absolute(path + "number_" + i + ".png"));
                    number[i].setFilter(TextureFilter.Linear, TextureFilter.Linear);
                }
            } catch (Exception e) {
                number = null;
            }

            try {
                date_hand = new Texture(Gdx.files.absolute(path + "date.png"));
                date_hand.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                date_hand = null;
            }

            try {
                date_hand_night = new Texture(Gdx.files.absolute(path + "date_night.png"));
                date_hand_night.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                date_hand_night = null;
            }

            try {
                bg_night = new Texture(Gdx.files.absolute(path + "bg_night.png"));
                bg_night.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                bg_night = null;
            }

            try {
                minute_night = new Texture(Gdx.files.absolute(path + "minute_night.png"));
                minute_night.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                minute_night = null;
            }

            try {
                hour_night = new Texture(Gdx.files.absolute(path + "hour_night.png"));
                hour_night.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                hour_night = null;
            }

            try {
                second_night = new Texture(Gdx.files.absolute(path + "second_night.png"));
                second_night.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                second_night = null;
            }

            try {
                timer_night = new Texture(Gdx.files.absolute(path + "timer_night.png"));

            } catch (Exception e) {
                timer_night = null;
            }

            try {
                leap_year = new Texture(Gdx.files.absolute(path + "leap_year.png"));
                leap_year.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                leap_year = null;
            }

            try {
                leap_year_night = new Texture(Gdx.files.absolute(path + "leap_year_night.png"));
                leap_year_night.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                leap_year_night = null;
            }

            try {
                leap_year_round_night = new Texture(Gdx.files.absolute(path
                        + "leap_year_round_night.png"));
                leap_year_round_night.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                leap_year_round_night = null;
            }

            try {
                battery_night = new Texture(Gdx.files.absolute(path + "battery_night.png"));
                battery_night.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                battery_night = null;
            }

            try {
                hourTz = new Texture(Gdx.files.absolute(path + "hour_timezone.png"));
                hourTz.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                hourTz = null;
            }

            try {
                hourTzNight = new Texture(Gdx.files.absolute(path + "hour_timezone_night.png"));
                hourTzNight.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            } catch (Exception e) {
                hourTzNight = null;
            }

            // Model-specific extras follow. These loads are not wrapped in try, so a missing file
            // throws out of loadResources, checkState and render; these files must exist for their
            // models.
            if (state.model_id == 25) {
                lens_25 = new Texture(Gdx.files.internal("clock_25_lens.png"));
                lens_night_25 = new Texture(Gdx.files.internal("clock_25_lens_night.png"));
                lens_25.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                lens_night_25.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }

            else if (state.model_id == 38) {
                // Layout values for model 38's month and date text, passed straight to the text
                // drawers. The local MARGIN_DATE_TOP and MARGIN_DATE_LEFT hide the fields of the
                // same name.
                int MARGIN_MONTH_TOP = 23;
                int MARGIN_MONTH_LEFT = 37;
                float SCALE_MONTH_W = 0.8f;
                float SCALE_MONTH_H = 1f;

                int MARGIN_DATE_TOP = 23;
                int MARGIN_DATE_LEFT = 84;
                float SCALE_DATE_W = 0.9f;
                float SCALE_DATE_H = 1f;

                mMonth = new TextDrawer("fonts/arial", "MON", MARGIN_MONTH_LEFT,
                        MARGIN_MONTH_TOP, SCALE_MONTH_W, SCALE_MONTH_H);
                mDate = new TextDrawer("fonts/arial", "28", MARGIN_DATE_LEFT, MARGIN_DATE_TOP,
                        SCALE_DATE_W, SCALE_DATE_H);

            } else if (state.model_id == 43) {

                // Model 43 reads its split date wheels from the download folder without a try, so
                // all four files are required.
                dateLeft = new Texture(Gdx.files.absolute(path + "date_left.png"));
                dateLeft.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                dateLeftNight = new Texture(Gdx.files.absolute(path + "date_left_night.png"));
                dateLeftNight.setFilter(TextureFilter.Linear, TextureFilter.Linear);

                dateRight = new Texture(Gdx.files.absolute(path + "date_right.png"));
                dateRight.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                dateRightNight = new Texture(Gdx.files.absolute(path + "date_right_night.png"));
                dateRightNight.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }

            else if (state.model_id == 55) {
                // Model 55 date discs come from bundled assets.
                date_1 = new Texture(Gdx.files.internal("clock_55_date_1.png"));
                date_2 = new Texture(Gdx.files.internal("clock_55_date_2.png"));
                date_1.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                date_2.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }

            else if (state.model_id == 61) {
                // Seven bundled pictures clock_61_day_1 to clock_61_day_7. draw2 indexes them with
                // DAY_OF_WEEK minus one, so day_1 shows on Calendar's Sunday (1) and day_7 on
                // Saturday (7).
                for (int i = 0; i < day_of_week.length; i++)
                    day_of_week[i] = new Texture(
                            Gdx.files.internal("clock_61_day_" + (i + 1) + ".png"));
                for (int i = 0; i < day_of_week.length; i++)
                    day_of_week[i].setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }

            else if (state.model_id == 63) {
                // For model 63 the bundled hand is assigned to hourTz after any hour_timezone.png
                // from the folder, so the bundled one is what draw2 uses.
                hourTz = new Texture(Gdx.files.internal("clock_63_hour_hand_tz.png"));
                dn = new Texture(Gdx.files.internal("clock_63_dn_hand.png"));
                hourTz.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                dn.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }

            else if (state.model_id == 73) {
                // Model 73 uses only bundled images: four wheels, the holder they ride on and the
                // body drawn on top.
                wheel_top_left = new Texture(
                        Gdx.files.internal("clock_73_wheel_top_left.png"));
                wheel_top_right = new Texture(
                        Gdx.files.internal("clock_73_wheel_top_right.png"));
                wheel_bottom_left = new Texture(
                        Gdx.files.internal("clock_73_wheel_bottom_left.png"));
                wheel_bottom_right = new Texture(
                        Gdx.files.internal("clock_73_wheel_bottom_right.png"));
                holder = new Texture(Gdx.files.internal("clock_73_holder.png"));
                body = new Texture(Gdx.files.internal("clock_73_body.png"));
                wheel_top_left.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                wheel_top_right.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                wheel_bottom_left.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                wheel_bottom_right.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                holder.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                body.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }

            else if (state.model_id == 79) {
                // Model 79 builds its font from a mipmapped texture. setOwnsTexture(true) makes
                // font.dispose release that texture as well.
                Texture fontTexture = new Texture(Gdx.files.internal("fonts/arial.png"), true);
                fontTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                font = new BitmapFont(Gdx.files.internal("fonts/arial.fnt"),
                        new TextureRegion(fontTexture), false);
                font.setOwnsTexture(true);
                date_hand = new Texture(Gdx.files.internal("clock_79_date.png"));
                date_hand.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                moon = new Texture(Gdx.files.internal("clock_79_moon.png"));
                moon.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }

            else if (state.model_id == 15) {
                // Model 15 is the only model that loads a shader here.
                loadShader();
            }

            else if (state.model_id == 89) {
                triangle = new Texture(Gdx.files.absolute(path + "triangle.png"));
                triangle.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                triangleNight = new Texture(Gdx.files.absolute(path + "triangle_night.png"));
                triangleNight.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }

            else if (state.model_id == 97) {
                // Layout values for model 97's weekday and date text; the locals hide the fields
                // of the same name.
                int MARGIN_DAY_OF_WEEK_TOP = 7;
                int MARGIN_DAY_OF_WEEK_LEFT = -9;
                float SCALE_DAY_OF_WEEK_W = 0.33f;
                float SCALE_DAY_OF_WEEK_H = 0.45f;
                int MARGIN_DATE_TOP = 7;
                int MARGIN_DATE_LEFT = 64;
                float SCALE_DATE_W = 0.46f;
                float SCALE_DATE_H = 0.45f;
                mDayOfWeek = new TextDrawer("fonts/arial_black" , "MON", MARGIN_DAY_OF_WEEK_LEFT, MARGIN_DAY_OF_WEEK_TOP,
                        SCALE_DAY_OF_WEEK_W, SCALE_DAY_OF_WEEK_H);
                mDate = new TextDrawer("fonts/arial_black", "28", MARGIN_DATE_LEFT, MARGIN_DATE_TOP, SCALE_DATE_W, SCALE_DATE_H);
            }

        }

        // Marks resources as present so checkState does not reload again until the model changes
        // or resetAllTextures runs.
        resInited = true;

        // Pauses 50 ms after loading. An interrupt only ends the pause early.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {

        }
    }

    /*
     * (non-Javadoc)
     * @see com.badlogic.gdx.ApplicationListener#render()
     */
    @Override
    public void render() {

        // the live wallpaper stays idle while the daydream is shown
        try {
            // When the DayDreamService class cannot be loaded, the error is caught and the frame
            // is drawn as usual. Returning early skips the clear, so the surface keeps its last
            // image.
            if (state.serviceType == WallpaperState.LIVE_WALLPAPER
                    && DayDreamService.isDaydreamActive) {
                try {
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                    return;
                }
                return;
            }
        } catch (java.lang.NoClassDefFoundError e) {
            /* do nothing */
        }
        // Marked active before checkState so that isActive() reports true even while a reload is
        // running.
        isActive = true;
        // May reload every texture in the middle of this frame when the model changed.
        checkState();

        // Hysteresis on the light reading. A reading within 8 of the level in use changes nothing.
        // A larger gap moves the used level 2 units per frame toward the reading. Rising stops
        // once the used level passes 42, so 44 is the highest reachable value, and falling is
        // clamped at 0. The literal 42 mirrors the day value plus SENSOR_CHANGE_STEP; it does not
        // follow if those constants change.
        if (Math.abs(lightLevel - mLastUsedLightLevel) < SENSOR_CHANGE_CORIDOR) {
            // Example: with the used level at 48 and a reading of 0, the gap is at least 8, so the
            // used level drops 2 each frame to 46, 44 and so on down to 6. There the gap is 6 and
            // it stops. From 6 with a reading of 48 it climbs back to 42 and stops.
            mLastLightLevel = mLastUsedLightLevel;
        } else {
            mLastLightLevel = lightLevel;
            if (mLastLightLevel > mLastUsedLightLevel
                    && mLastUsedLightLevel <= 42) {
                mLastUsedLightLevel += SENSOR_CHANGE_STEP;
            } else if (mLastLightLevel < mLastUsedLightLevel) {
                mLastUsedLightLevel -= SENSOR_CHANGE_STEP;
                if (mLastUsedLightLevel < 0) {
                    mLastUsedLightLevel = 0;
                }
            }
        }

        // Night alpha: 0 whenever the used level is above 40, otherwise 1 − (level − 6) / 40. A
        // used level of 6 gives 1, 26 gives 0.5 and 40 gives 0.15, after which the next step to 42
        // drops it to 0.
        float scale = mLastUsedLightLevel > SENSOR_DAY_NIGHT_CHANGE_DAY_VALUE ? 0 : 1f
                - (mLastUsedLightLevel - SENSOR_CHANGE_CORIDOR + SENSOR_CHANGE_STEP)
                / SENSOR_DAY_NIGHT_CHANGE_DAY_VALUE;
        // Clears to the user's colour at full opacity before any layer is drawn, so transparent
        // dial edges show that colour.
        GL20 gl = Gdx.gl20;
        gl.glClearColor(state.color.r, state.color.g, state.color.b, 1);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);


        // With the battery listener off the battery hand rests at 0. Model 84 gives 295 − 360 ×
        // level / scale, so level 50 of 100 gives 115. Model 88 gives 170 − 170 × level / scale,
        // so half charge gives 85. Other models use state.bsa plus the level's share of state.bra.
        if (state.battery_hand_mode == WallpaperState.BATTERY_LISTENER_OFF)
            angle_battery = 0;
        else {
            if (state.model_id == 84)
                angle_battery = 295
                        - (360 / (float) batteryReceiver.getScale())
                        * batteryReceiver.getLevel();
            else if (state.model_id == 88)
                angle_battery = 170 - (170 / (float) batteryReceiver.getScale())
                        * (float) batteryReceiver.getLevel();
            else
                angle_battery = state.bsa
                        + batteryReceiver.getLevel() * state.bra / batteryReceiver
                                .getScale();
        }

        // One snapshot of the time serves most of the angles below, so hands computed from it
        // agree within the frame.
        Calendar c = Calendar.getInstance();

        // Model 63's seconds dial covers 120° per minute, 2° a second. Mode 0 stops the hand, mode
        // 1 ticks each second, and any other mode sweeps using milliseconds: 30.500 s gives 61°.
        if (state.model_id == 63) {
            switch (state.sec_hand_mode) {
                case 0:
                    angle_second = 0;
                    break;
                case 1:
                    angle_second = c.get(Calendar.SECOND) * 2f;
                    break;
                default:
                    angle_second = (float) c.get(Calendar.SECOND) * 2f
                            + (float) c.get(Calendar.MILLISECOND) * 0.002f;
            }
        }

        else {
            // Other models turn 6° a second. In sweep mode 15.250 s gives 90 + 1.5 = 91.5°.
            switch (state.sec_hand_mode) {
                case 0:
                    angle_second = 0;
                    break;
                case 1:
                    angle_second = c.get(Calendar.SECOND) * 6f;
                    break;
                default:
                    angle_second = (float) c.get(Calendar.SECOND) * 6f
                            + (float) c.get(Calendar.MILLISECOND) * 0.006f;
            }

        }

        // Model 59 hour angle is HOUR × 150 − 210, so hour 2 gives 90. The minute angle adds 0.1°
        // a second and is offset by −90.
        if (state.model_id == 59) {
            angle_hour = c.get(Calendar.HOUR) * 5 * 30f;
            angle_hour -= 210;
            angle_minute = 6 * c.get(Calendar.MINUTE) + (float) 0.1 * c.get(Calendar.SECOND);
            angle_minute -= 90;
        }

        else if (state.model_id == 63) {
            // Model 63 second time zone: the 12-hour GMT hour plus state.second_time_zone minus
            // 12, at 30° an hour, plus half a degree per local minute. GMT hour 3, zone 14 and
            // minute 20 give 5 × 30 + 10 = 160.
            angle_hour_tz = (Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                    .get(Calendar.HOUR) + state.second_time_zone - 12) * 30
                    + (float) (0.5 * c.get(Calendar.MINUTE));
            // Day/night disc: hours 0 to 5 give 90 and hours 9 to 20 give −90. The evening and
            // morning hours turn gradually, as below.
            angle_dn = 0;

            if (!(c.get(Calendar.HOUR_OF_DAY) >= 6 && c.get(Calendar.HOUR_OF_DAY) < 24)) {
                angle_dn = 90;
            } else {

                if (c.get(Calendar.HOUR_OF_DAY) >= 9 && c.get(Calendar.HOUR_OF_DAY) < 21) {
                    angle_dn = -90;
                } else if (c.get(Calendar.HOUR_OF_DAY) >= 21 && c.get(Calendar.HOUR_OF_DAY) < 24) {
                    // Between 21:00 and 23:59 the disc moves from 0° to about 14.9°; 22:30 gives
                    // (15 + 7.5) / 3 = 7.5°.
                    angle_dn = ((c.get(Calendar.HOUR_OF_DAY) - 21) * 15 + 0.25f
                            * c.get(Calendar.MINUTE)) / 3;
                } else if (c.get(Calendar.HOUR_OF_DAY) >= 6 && c.get(Calendar.HOUR_OF_DAY) < 9) {
                    // Between 06:00 and 08:59 the disc moves from 180° to about 194.9°; 07:30
                    // gives 180 + 7.5 = 187.5°.
                    angle_dn = 180 + ((c.get(Calendar.HOUR_OF_DAY) - 6) * 15 + 0.25f
                            * c.get(Calendar.MINUTE)) / 3;
                }
            }

            // Model 63 minute hand spans a sector instead of a full circle: minute 0 gives −110,
            // minute 30 gives 0.4 and minute 59 gives 107.1, plus 0.058° per second.
            angle_minute = 3.68f * c.get(Calendar.MINUTE) - 110 + 0.058f * c.get(Calendar.SECOND);
            // Whole hours only, 30° each. draw2 draws this hand with the angle not negated, so it
            // turns the other way from the other hands.
            angle_hour = c.get(Calendar.HOUR) * 30f;
        }

        else {
            // Default minute hand: 6° a minute plus 0.1° a second, minus 90. 15 min 30 s gives 90
            // + 3 − 90 = 3.
            angle_minute = 6 * c.get(Calendar.MINUTE) + (float) 0.1 * c.get(Calendar.SECOND);
            angle_minute -= 90;
            // Model 80 hour hand covers 15° an hour on the 12-hour clock. Hour 3 and minute 20
            // give 45 + 5 − 15 = 35. Hour 0 uses its own line, so 00:30 gives 171.5.
            if (state.model_id == 80) {
                if (c.get(Calendar.HOUR) == 0) {
                    angle_hour = c.get(Calendar.HOUR) * 15 + (float) 0.25
                            * (c.get(Calendar.MINUTE) - 30) + 171.5f;
                } else
                    angle_hour = c.get(Calendar.HOUR) * 15 + (float) 0.25 * (c.get(Calendar.MINUTE))
                            - 15f;
                // Model 80 date hand starts just below 0 on day 1 (−0.2). Day 16 gives 15 ×
                // 11.6129 − 0.2 ≈ 174.0. The minute angle is then recomputed without the −90
                // offset.
                angle_date_hand = (c.get(Calendar.DAY_OF_MONTH) - 1) * 11.6129f - 0.2f;
                angle_minute = 6 * c.get(Calendar.MINUTE) + (float) 0.1 * c.get(Calendar.SECOND);
            } else
                angle_hour = c.get(Calendar.HOUR) * 30f + (0.5f * c.get(Calendar.MINUTE) - 90f);
        }

        // Model 93 date hand: day 1 gives 0 and day 16 about 174.2. Month ring: 30° per month
        // index, so March (index 2) gives 60.
        if (state.model_id == 93) {
            angle_date_hand = 11.6129f * (c.get(Calendar.DAY_OF_MONTH) - 1);
            angle_month = 30 * (c.get(Calendar.MONTH));
        }

        else if (state.model_id == 95) {
            // Model 95 replaces the battery angle set above with −126 + 126 × level / scale: full
            // charge gives 0 and half charge −63.
            if (state.battery_hand_mode == WallpaperState.BATTERY_LISTENER_OFF)
                angle_battery = 0f;
            else
                angle_battery = -126f
                        + 126f
                        / (float) batteryReceiver.getScale()
                        * (float) batteryReceiver.getLevel();
        }

        else if (state.model_id == 55) {
            // Model 55 tens disc: −(tens − 2) × 21, so day 5 gives 42, day 23 gives 0 and day 31
            // gives −21. The integer division already drops the fraction before Math.floor.
            angle_date_1 = (float) ((-(Math.floor(c.get(Calendar.DAY_OF_MONTH) / 10) - 2)) * 21);
            // Model 55 units disc: (7 − units) × 16.5, so day 20 gives 115.5, day 23 gives 66 and
            // day 29 gives −33.
            angle_date_2 = ((-(c.get(Calendar.DAY_OF_MONTH) % 10) + 7) * 16.5f);
        }

        else if (state.model_id == 90) {
            // Model 90 date ring: day 1 gives 0 and day 16 gives 15 × 11.6129 ≈ 174.2.
            dateRoundAngle = 11.6129f * (c.get(Calendar.DAY_OF_MONTH) - 1);
        }

        else if (state.model_id == 96) {
            // Model 96 ring is at rest on day 8. Day 1 gives 7 × 11.612904 ≈ 81.3, and later days
            // give negative angles.
            dateRoundAngle = -11.612904f * (c.get(Calendar.DAY_OF_MONTH) - 8);
        }

        else if (state.model_id == 94) {
            // Builds an ID such as GMT+3 for state.second_time_zone 15 or GMT-5 for 7. The angle
            // makes one turn in 24 hours: 18:00 in that zone gives −90 + 270 = 180.
            int tzoffset = (state.second_time_zone - 12);
            TimeZone tz = TimeZone.getTimeZone("GMT" + (tzoffset > 0 ? "+" : "") + tzoffset);
            Calendar calendarTz = Calendar.getInstance(tz);
            angle_hour_tz = -90f + (calendarTz.get(Calendar.HOUR_OF_DAY) * 15f + 0.25f
                    * calendarTz.get(Calendar.MINUTE));
        }

        else if (state.model_id == 99) {
            int tzoffset = (state.second_time_zone - 12);
            TimeZone tz = TimeZone.getTimeZone("GMT" + (tzoffset > 0 ? "+" : "") + tzoffset);
            Calendar calendarTz = Calendar.getInstance(tz);
            // Model 99 uses the same 24-hour second-zone formula as model 94.
            angle_hour_tz = -90f + 15f * calendarTz.get(Calendar.HOUR_OF_DAY)
                    + 0.25f * calendarTz.get(Calendar.MINUTE);

            // Model 99 also replaces the battery angle with −125 + 125 × level / scale while the
            // listener is on, so empty gives −125 and full gives 0.
            if (state.battery_hand_mode == WallpaperState.BATTERY_LISTENER_ON)
                angle_battery = -125f + 125f / (float) batteryReceiver.getScale()
                        * (float) batteryReceiver.getLevel();
            else
                angle_battery = 0;
        }

        else if (state.model_id == 100) {
            // Model 100 turns its seconds hand a further 120°, so second 0 points 120° clockwise
            // of the texture's own direction.
            angle_second = angle_second + 120f;
        }

        // END CALCULATIONS//

        if (state.model_id == 98)
            draw_AntoineMartinQuantiemePerpetuel(scale);

        else if (state.model_id == 73) {
            calculateUrwerkUR103TAngles();
            drawUrwerkUR103T();
        }

        else if (state.model_id == 15)
            draw_Rolex_Submariner(scale);

        else if (state.model_id == 25)
            drawTagHeuerAuaracerCaliber(scale);

        else if (state.model_id == 95)
            drawHublotMasterpiece(scale);

        else {

            // A screen-sized camera centred at half the width and height maps world units to
            // pixels with the origin at the bottom-left. The draw1 and draw2 positions depend on
            // that mapping.
            camera = new OrthographicCamera(width, height);
            camera.position.set(width / 2, height / 2, 0);
            camera.update();
            batch.setProjectionMatrix(camera.combined);

            // Models without their own routine are split by state.modelType. Any other type leaves
            // only the cleared background.
            if (state.modelType == 1)
                draw1(scale);
            else if (state.modelType == 2)
                draw2(scale);
        }

        // Frame pacing: an update_interval of 1000 or more gives one frame a second, and smaller
        // values give about 60 ms, or 500 ms for model 88. An interrupt only logs.
        int sleepTimeinterval;
        if (state.update_interval < 1000) {
            if (state.model_id == 88)
                sleepTimeinterval = 500;
            else
                sleepTimeinterval = UPDATE_INTERVAL;
        } else
            sleepTimeinterval = 1000;

        try {
            Thread.sleep(sleepTimeinterval);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a type-1 dial back to front. Discs and rings come first, then the background over
     * them, then date, battery and second hands, then hour and minute, and caps last. Each layer
     * is centred on the screen, shifted by margin × ratio, and scaled by ratio about its own
     * centre.
     */
    private void draw1(float scale) {

        Calendar c = Calendar.getInstance();
        // Only the alpha of the batch colour changes in this routine. Each layer sets it and
        // applies it with setColor before drawing.
        Color batchColor = batch.getColor();
        batchColor.a = 1f;
        batch.setColor(batchColor);
        batch.begin();

        // Example of the placement used throughout: on a 1080-wide screen with ratio 0.9 and a 256
        // disc, x = 540 − 128 + 0 = 412, and scaling about the 128 origin keeps the disc centred
        // at 540.
        if (state.model_id == 55) {
            batch.draw(date_1, width / 2 - DATE_1_WIDTH / 2
                    + MARGIN_DATE_1_LEFT * ratio, height / 2 - DATE_1_HEIGHT / 2
                    + MARGIN_DATE_1_TOP * ratio, DATE_1_WIDTH / 2, DATE_1_HEIGHT / 2,
                    DATE_1_WIDTH, DATE_1_HEIGHT,
                    ratio, ratio, -angle_date_1, 0, 0, DATE_1_WIDTH, DATE_1_HEIGHT, false,
                    false);
            batch.draw(date_2, width / 2 - DATE_2_WIDTH / 2
                    + MARGIN_DATE_2_LEFT * ratio, height / 2 - DATE_2_HEIGHT / 2
                    + MARGIN_DATE_2_TOP * ratio, DATE_2_WIDTH / 2, DATE_2_HEIGHT / 2,
                    DATE_2_WIDTH, DATE_2_HEIGHT,
                    ratio, ratio, -angle_date_2, 0, 0, DATE_2_WIDTH, DATE_2_HEIGHT, false,
                    false);
        }

        else if (state.model_id == 81) {
            // Model 81's leap-year ring takes the battery rectangle. Its night copy is drawn over
            // it with the night alpha.
            batchColor.a = 1f;
            batch.setColor(batchColor);
            // Year remainder 1 gives 0°, 2 gives 90°, 3 gives 180° and remainder 0 gives −90°.
            float angle = ((c.get(Calendar.YEAR) % 4) * 90) - 90;
            batch.draw(leap_year_round, width / 2 - BATTERY_WIDTH / 2
                    + MARGIN_BATTERY_LEFT * ratio, height / 2 - BATTERY_HEIGHT / 2
                    + MARGIN_BATTERY_TOP * ratio, BATTERY_WIDTH / 2, BATTERY_HEIGHT / 2,
                    BATTERY_WIDTH, BATTERY_HEIGHT,
                    ratio, ratio, -angle, 0, 0, BATTERY_WIDTH, BATTERY_HEIGHT, false,
                    false);
            batchColor.a = scale;
            batch.setColor(batchColor);
            batch.draw(leap_year_round_night,
                    width / 2 - BATTERY_WIDTH / 2 + MARGIN_BATTERY_LEFT * ratio, height / 2
                            - BATTERY_HEIGHT / 2 + MARGIN_BATTERY_TOP * ratio,
                    BATTERY_WIDTH / 2, BATTERY_HEIGHT / 2, BATTERY_WIDTH, BATTERY_HEIGHT, ratio,
                    ratio, -angle, 0, 0, BATTERY_WIDTH, BATTERY_HEIGHT, false, false);
        }

        else if (state.model_id == 100) {
            // Model 100 draws its seconds hand here, under the background, and is skipped by the
            // seconds block further down.
            batchColor.a = 1f;
            batch.setColor(batchColor);
            batch.draw(second,
                    width / 2 - SECOND_WIDTH / 2 + MARGIN_SECOND_LEFT * ratio, height / 2
                            - SECOND_HEIGHT / 2 + MARGIN_SECOND_TOP * ratio, SECOND_WIDTH / 2,
                    SECOND_HEIGHT / 2, SECOND_WIDTH, SECOND_HEIGHT, ratio, ratio, -angle_second, 0,
                    0, SECOND_WIDTH, SECOND_HEIGHT, false, false);

            if (state.sensorMode != R.id.rb_disabled) {
                batchColor.a = scale;
                batch.setColor(batchColor);
                batch.draw(second_night,
                        width / 2 - SECOND_WIDTH / 2 + MARGIN_SECOND_LEFT * ratio, height / 2
                                - SECOND_HEIGHT / 2 + MARGIN_SECOND_TOP * ratio,
                        SECOND_WIDTH / 2, SECOND_HEIGHT / 2, SECOND_WIDTH, SECOND_HEIGHT, ratio,
                        ratio, -angle_second, 0, 0, SECOND_WIDTH,
                        SECOND_HEIGHT, false, false);
            }
        }

        // Day layers use 1 − scale and night layers use scale, so together they cross-fade as the
        // light changes.
        batchColor.a = 1f - scale;
        batch.setColor(batchColor);

        if (month != null)
            batch.draw(month, width / 2 - BATTERY_WIDTH / 2 + MARGIN_BATTERY_LEFT
                    * ratio, height / 2 - BATTERY_HEIGHT / 2 + MARGIN_BATTERY_TOP
                    * ratio, BATTERY_WIDTH / 2, BATTERY_HEIGHT / 2, BATTERY_WIDTH, BATTERY_HEIGHT,
                    ratio, ratio, -angle_month, 0, 0, BATTERY_WIDTH, BATTERY_HEIGHT, false, false);

        batchColor.a = 1f * scale;
        batch.setColor(batchColor);

        if (month_night != null && state.sensorMode != R.id.rb_disabled)
            batch.draw(month_night, width / 2 - BATTERY_WIDTH / 2 + MARGIN_BATTERY_LEFT
                    * ratio, height / 2 - BATTERY_HEIGHT / 2 + MARGIN_BATTERY_TOP
                    * ratio, BATTERY_WIDTH / 2, BATTERY_HEIGHT / 2, BATTERY_WIDTH, BATTERY_HEIGHT,
                    ratio, ratio, -angle_month, 0, 0, BATTERY_WIDTH, BATTERY_HEIGHT, false, false);

        batchColor.a = 1f;
        batch.setColor(batchColor);

        // The date ring only draws for models 90 and 96, the only models that compute
        // dateRoundAngle.
        if (dateRound != null && (state.model_id == 90 || state.model_id == 96))
            batch.draw(dateRound, width / 2 - DATE_WIDTH / 2 + MARGIN_DATE_LEFT
                    * ratio, height / 2 - DATE_HEIGHT / 2 + MARGIN_DATE_TOP
                    * ratio, DATE_WIDTH / 2, DATE_HEIGHT / 2, DATE_WIDTH, DATE_HEIGHT, ratio, ratio,
                    -dateRoundAngle, 0, 0, DATE_WIDTH, DATE_HEIGHT, false, false);

        batchColor.a = scale;
        batch.setColor(batchColor);

        if (dateRoundNight != null && (state.model_id == 90 || state.model_id == 96))
            batch.draw(dateRoundNight, width / 2 - DATE_WIDTH / 2 + MARGIN_DATE_LEFT
                    * ratio, height / 2 - DATE_HEIGHT / 2 + MARGIN_DATE_TOP
                    * ratio, DATE_WIDTH / 2, DATE_HEIGHT / 2, DATE_WIDTH, DATE_HEIGHT, ratio, ratio,
                    -dateRoundAngle, 0, 0, DATE_WIDTH, DATE_HEIGHT, false, false);

        // The background goes over the rings drawn above, so those rings show only through its
        // transparent parts.
        if (bg != null) {
            batchColor.a = 1f;
            batch.setColor(batchColor);
            batch.draw(bg,
                    width / 2 - BG_WIDTH / 2 + MARGIN_BG_LEFT * ratio, height / 2
                            - BG_HEIGHT / 2 + MARGIN_BG_TOP * ratio, BG_WIDTH / 2, BG_HEIGHT / 2,
                    BG_WIDTH, BG_HEIGHT, ratio, ratio, 0.0f, 0, 0, BG_WIDTH, BG_HEIGHT, false,
                    false);
        }

        batchColor.a = scale;
        batch.setColor(batchColor);
        // Night layers are skipped when the sensor is disabled, even if their textures are loaded.
        if (bg_night != null && state.sensorMode != R.id.rb_disabled) {
            batch.draw(bg_night, width / 2 - BG_WIDTH / 2 + MARGIN_BG_LEFT * ratio, height
                    / 2 - BG_HEIGHT / 2 + MARGIN_BG_TOP * ratio, BG_WIDTH / 2, BG_HEIGHT / 2,
                    BG_WIDTH, BG_HEIGHT, ratio, ratio, 0.0f, 0, 0, BG_WIDTH, BG_HEIGHT, false,
                    false);
        }

        // Model 38 prints the month and day as text. WatchConst.months is indexed by the
        // zero-based Calendar month.
        if (state.model_id == 38) {
            batchColor.a = 1f - scale;
            batch.setColor(batchColor);
            // The text fades with the day alpha, so it disappears at full night.
            mMonth.draw(batch, WatchConst.months[c.get(Calendar.MONTH)], batchColor, ratio, width,
                    height);
            mDate.draw(batch, "" + c.get(Calendar.DAY_OF_MONTH), batchColor, ratio, width, height);
        }
        else if (state.model_id == 97) {
            batchColor.a = 1f;
            batch.setColor(batchColor);
            mDayOfWeek.draw(batch, WatchConst.daysOfWeek[c.get(Calendar.DAY_OF_WEEK) - 1] , batchColor, ratio, width, height);
            mDate.draw(batch, "" + c.get(Calendar.DAY_OF_MONTH), batchColor, ratio, width, height);
        }

        // For models 24, 31 and 100 the date picture fades with the day alpha; for the rest it
        // stays fully opaque.
        if (state.model_id == 24 || state.model_id == 31 || state.model_id == 100)
            batchColor.a = 1f - scale;
        else
            batchColor.a = 1f;
        batch.setColor(batchColor);

        // Model 81 shows its date with digit pictures further down, so the 31-picture date is
        // skipped for it.
        if (date != null && state.model_id != 81) {

            float rotate = 0;
            float dateScaleW = ratio;
            float dateScaleH = ratio;

            // Per-model size and tilt of the date picture, applied on top of ratio. Model 82
            // shrinks it to 60% and tilts it −30°, which is clockwise because this value is not
            // negated.
            if (state.model_id == 82) {
                date[c.get(Calendar.DAY_OF_MONTH) - 1].setFilter(TextureFilter.Linear,
                        TextureFilter.Linear);
                dateScaleW = dateScaleW * 0.6f;
                dateScaleH = dateScaleH * 0.6f;
                rotate = -30f;
            }

            else if (state.model_id == 36) {
                dateScaleW = dateScaleW * 0.7f;
                dateScaleH = dateScaleH * 0.7f;
            }

            else if (state.model_id == 44) {
                dateScaleW = dateScaleW * 0.55f;
                dateScaleH = dateScaleH * 0.7f;
            }

            else if (state.model_id == 91) {
                dateScaleW = (float) (dateScaleW * 0.47);
                dateScaleH = (float) (dateScaleH * 0.55);
            }

            else if (state.model_id == 92) {
                dateScaleW = (float) (dateScaleW * 0.45);
                dateScaleH = (float) (dateScaleH * 0.45);
            }

            else if (state.model_id == 100) {
                dateScaleW = dateScaleW * 0.65f;
                dateScaleH = dateScaleH * 0.65f;
            }

            // Day 1 selects date[0], loaded from 1.png, and day 31 selects date[30].
            batch.draw(date[c.get(Calendar.DAY_OF_MONTH) - 1], width / 2 - DATE_WIDTH / 2
                    + MARGIN_DATE_LEFT * ratio, height / 2 - DATE_HEIGHT / 2
                    + MARGIN_DATE_TOP * ratio, DATE_WIDTH / 2, DATE_HEIGHT / 2, DATE_WIDTH,
                    DATE_HEIGHT,
                    dateScaleW, dateScaleH, rotate, 0, 0, DATE_WIDTH, DATE_HEIGHT, false, false);

        }

        // Model 88 builds the day from two digit pictures 19 px apart. Day 27 draws number[2] at
        // +164 and number[7] at +183. There is no null check here, so all ten digit files must
        // load for this model.
        if (state.model_id == 88) {

            int cdate = c.get(Calendar.DAY_OF_MONTH);

            batch.draw(number[cdate / 10], width / 2 - DATE_WIDTH / 2 + 164 * ratio, height
                    / 2 - DATE_HEIGHT / 2 + 11 * ratio, DATE_WIDTH / 2, DATE_HEIGHT / 2,
                    DATE_WIDTH, DATE_HEIGHT,
                    ratio, ratio, 0.0f, 0, 0, DATE_WIDTH, DATE_HEIGHT, false, false);

            batch.draw(number[cdate % 10], width / 2 - DATE_WIDTH / 2 + 183 * ratio, height
                    / 2 - DATE_HEIGHT / 2 + 11 * ratio, DATE_WIDTH / 2, DATE_HEIGHT / 2,
                    DATE_WIDTH, DATE_HEIGHT,
                    ratio, ratio, 0.0f, 0, 0, DATE_WIDTH, DATE_HEIGHT, false, false);
        }

        batchColor.a = 1f - scale;
        batch.setColor(batchColor);

        // The date hand fades out with the day alpha while its night copy fades in over it.
        if (date_hand != null)
            batch.draw(date_hand,
                    width / 2 - DATE_WIDTH / 2 + MARGIN_DATE_LEFT * ratio, height / 2
                            - DATE_HEIGHT / 2 + MARGIN_DATE_TOP * ratio, DATE_WIDTH / 2,
                    DATE_HEIGHT / 2, DATE_WIDTH, DATE_HEIGHT, ratio, ratio, -angle_date_hand, 0, 0,
                    DATE_WIDTH, DATE_HEIGHT, false, false);

        batchColor.a = 1f * scale;
        batch.setColor(batchColor);

        if (date_hand_night != null && state.sensorMode != R.id.rb_disabled)
            batch.draw(date_hand_night,
                    width / 2 - DATE_WIDTH / 2 + MARGIN_DATE_LEFT * ratio, height / 2
                            - DATE_HEIGHT / 2 + MARGIN_DATE_TOP * ratio, DATE_WIDTH / 2,
                    DATE_HEIGHT / 2, DATE_WIDTH, DATE_HEIGHT, ratio, ratio, -angle_date_hand, 0, 0,
                    DATE_WIDTH, DATE_HEIGHT, false, false);

        batchColor.a = 1f - scale;
        batch.setColor(batchColor);

        if (battery != null)
            batch.draw(battery,
                    width / 2 - BATTERY_WIDTH / 2 + MARGIN_BATTERY_LEFT * ratio, height / 2
                            - BATTERY_HEIGHT / 2 + MARGIN_BATTERY_TOP * ratio, BATTERY_WIDTH / 2,
                    BATTERY_HEIGHT / 2, BATTERY_WIDTH, BATTERY_HEIGHT, ratio, ratio, -angle_battery,
                    0, 0, BATTERY_WIDTH, BATTERY_HEIGHT, false, false);

        batchColor.a = 1f * scale;
        batch.setColor(batchColor);

        if (battery_night != null && state.sensorMode != R.id.rb_disabled)
            batch.draw(battery_night,
                    width / 2 - BATTERY_WIDTH / 2 + MARGIN_BATTERY_LEFT * ratio, height / 2
                            - BATTERY_HEIGHT / 2 + MARGIN_BATTERY_TOP * ratio, BATTERY_WIDTH / 2,
                    BATTERY_HEIGHT / 2, BATTERY_WIDTH, BATTERY_HEIGHT, ratio, ratio, -angle_battery,
                    0, 0, BATTERY_WIDTH, BATTERY_HEIGHT, false, false);

        batchColor.a = 1f;
        batch.setColor(batchColor);

        // Seconds hand at full opacity with its night copy over it at the night alpha. Model 100
        // is left out because it drew its hand earlier.
        if (second != null && state.model_id != 100) {
            batch.draw(second,
                    width / 2 - SECOND_WIDTH / 2 + MARGIN_SECOND_LEFT * ratio, height / 2
                            - SECOND_HEIGHT / 2 + MARGIN_SECOND_TOP * ratio, SECOND_WIDTH / 2,
                    SECOND_HEIGHT / 2, SECOND_WIDTH, SECOND_HEIGHT, ratio, ratio, -angle_second,
                    0, 0, SECOND_WIDTH, SECOND_HEIGHT, false, false);
        }

        batchColor.a = scale;
        batch.setColor(batchColor);

        if (second_night != null && state.sensorMode != R.id.rb_disabled && state.model_id != 100) {
            batch.draw(second_night,
                    width / 2 - SECOND_WIDTH / 2 + MARGIN_SECOND_LEFT * ratio, height / 2
                            - SECOND_HEIGHT / 2 + MARGIN_SECOND_TOP * ratio, SECOND_WIDTH / 2,
                    SECOND_HEIGHT / 2, SECOND_WIDTH, SECOND_HEIGHT, ratio, ratio, -angle_second,
                    0, 0, SECOND_WIDTH, SECOND_HEIGHT, false, false);
        }

        // Model 81 shows day and month as two digits each, with the month counted from 1. Day 7 of
        // Calendar month 10 draws 0 and 7 on the left and 1 and 1 on the right.
        if (state.model_id == 81 && number != null) {
            batchColor.a = 1f;
            batch.setColor(batchColor);
            batch.draw(number[c.get(Calendar.DAY_OF_MONTH) / 10], width / 2 - DATE_WIDTH / 2
                    + (float) -105 * ratio, height / 2 - DATE_HEIGHT / 2 + (float) 30 * ratio,
                    DATE_WIDTH / 2, DATE_HEIGHT / 2, DATE_WIDTH, DATE_HEIGHT,
                    ratio, ratio, 0.0f, 0, 0, DATE_WIDTH, DATE_HEIGHT, false, false);
            batch.draw(number[c.get(Calendar.DAY_OF_MONTH) % 10], width / 2 - DATE_WIDTH / 2
                    + (float) -76 * ratio, height / 2 - DATE_HEIGHT / 2 + (float) 30 * ratio,
                    DATE_WIDTH / 2, DATE_HEIGHT / 2, DATE_WIDTH, DATE_HEIGHT,
                    ratio, ratio, 0.0f, 0, 0, DATE_WIDTH, DATE_HEIGHT, false, false);
            batch.draw(number[(c.get(Calendar.MONTH) + 1) / 10], width / 2 - DATE_WIDTH / 2
                    + (float) 79 * ratio, height / 2 - DATE_HEIGHT / 2 + (float) 30 * ratio,
                    DATE_WIDTH / 2, DATE_HEIGHT / 2, DATE_WIDTH, DATE_HEIGHT,
                    ratio, ratio, 0.0f, 0, 0, DATE_WIDTH, DATE_HEIGHT, false, false);
            batch.draw(number[(c.get(Calendar.MONTH) + 1) % 10], width / 2 - DATE_WIDTH / 2
                    + (float) 109 * ratio, height / 2 - DATE_HEIGHT / 2 + (float) 30 * ratio,
                    DATE_WIDTH / 2, DATE_HEIGHT / 2, DATE_WIDTH, DATE_HEIGHT,
                    ratio, ratio, 0.0f, 0, 0, DATE_WIDTH, DATE_HEIGHT, false, false);
        }

        // Model 99 draws its second-zone hand before the main hands, in the timer rectangle, so
        // the hour and minute hands cover it.
        if (state.model_id == 99 && hourTz != null) {
            batchColor.a = 1f;
            batch.setColor(batchColor);
            batch.draw(hourTz,
                    width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT * ratio, height / 2
                            - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP * ratio, TIMER_WIDTH / 2,
                    TIMER_HEIGHT / 2, TIMER_WIDTH, TIMER_HEIGHT, ratio, ratio, -angle_hour_tz, 0, 0,
                    TIMER_WIDTH, TIMER_HEIGHT, false, false);
        }

        // The night hand is drawn fully opaque whenever the night alpha is above 0, and the day
        // hand is then drawn over it at 1 − scale. The day hand fades to reveal the night one,
        // with no moment where both are half transparent.
        if (scale > 0f)
            batchColor.a = 1f;
        else
            batchColor.a = 0f;

        batch.setColor(batchColor);

        if (hour_night != null && state.sensorMode != R.id.rb_disabled)
            batch.draw(hour_night, width / 2 - HOUR_WIDTH / 2 + MARGIN_HOUR_LEFT * ratio,
                    height / 2 - HOUR_HEIGHT / 2 + MARGIN_HOUR_TOP * ratio, HOUR_WIDTH / 2,
                    HOUR_HEIGHT / 2, HOUR_WIDTH, HOUR_HEIGHT,
                    ratio, ratio, -angle_hour, 0, 0, HOUR_WIDTH, HOUR_HEIGHT, false, false);

        if (hour != null) {
            batchColor.a = 1f * (1f - scale);
            batch.setColor(batchColor);
            batch.draw(hour, width / 2 - HOUR_WIDTH / 2 + MARGIN_HOUR_LEFT * ratio, height / 2
                    - HOUR_HEIGHT / 2 + MARGIN_HOUR_TOP * ratio, HOUR_WIDTH / 2, HOUR_HEIGHT / 2,
                    HOUR_WIDTH, HOUR_HEIGHT, ratio,
                    ratio, -angle_hour, 0, 0, HOUR_WIDTH, HOUR_HEIGHT, false, false);
        }

        if (scale > 0f)
            batchColor.a = 1f;
        else
            batchColor.a = 0f;

        batch.setColor(batchColor);

        if (minute_night != null && state.sensorMode != R.id.rb_disabled)
            batch.draw(minute_night, width / 2 - MINUTE_WIDTH / 2 + MARGIN_MINUTE_LEFT * ratio,
                    height / 2 - MINUTE_HEIGHT / 2 + MARGIN_MINUTE_TOP * ratio, MINUTE_WIDTH / 2,
                    MINUTE_HEIGHT / 2, MINUTE_WIDTH, MINUTE_HEIGHT,
                    ratio, ratio, -angle_minute, 0, 0, MINUTE_WIDTH, MINUTE_HEIGHT, false,
                    false);

        if (minute != null) {
            batchColor.a = 1f * (1f - scale);
            batch.setColor(batchColor);
            batch.draw(minute, width / 2 - MINUTE_WIDTH / 2 + MARGIN_MINUTE_LEFT * ratio, height
                    / 2 - MINUTE_HEIGHT / 2 + MARGIN_MINUTE_TOP * ratio, MINUTE_WIDTH / 2,
                    MINUTE_HEIGHT / 2, MINUTE_WIDTH, MINUTE_HEIGHT, ratio,
                    ratio, -angle_minute, 0, 0, MINUTE_WIDTH, MINUTE_HEIGHT, false, false);
        }

        // All other models draw the second-zone hand and its night copy after the main hands, in
        // the timer rectangle.
        if (state.model_id != 99) {
            if (hourTz != null) {
                batchColor.a = 1f;
                batch.setColor(batchColor);
                batch.draw(hourTz,
                        width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT * ratio, height / 2
                                - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP * ratio, TIMER_WIDTH / 2,
                        TIMER_HEIGHT / 2, TIMER_WIDTH, TIMER_HEIGHT, ratio, ratio, -angle_hour_tz,
                        0, 0, TIMER_WIDTH, TIMER_HEIGHT, false, false);
            }

            if (hourTzNight != null) {
                batchColor.a = scale;
                batch.setColor(batchColor);
                batch.draw(hourTzNight,
                        width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT * ratio, height / 2
                                - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP * ratio, TIMER_WIDTH / 2,
                        TIMER_HEIGHT / 2, TIMER_WIDTH, TIMER_HEIGHT, ratio, ratio, -angle_hour_tz,
                        0, 0, TIMER_WIDTH, TIMER_HEIGHT, false, false);
            }
        }

        batchColor.a = 1f;
        batch.setColor(batchColor);

        // The centre cap covers the hand pivots. Its night copy is drawn 10% larger than the day
        // cap.
        if (timer != null)
            batch.draw(timer,
                    width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT * ratio, height / 2
                            - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP * ratio, TIMER_WIDTH / 2,
                    TIMER_HEIGHT / 2, TIMER_WIDTH, TIMER_HEIGHT, ratio, ratio, 0.0f, 0, 0,
                    TIMER_WIDTH, TIMER_HEIGHT, false, false);

        batchColor.a = scale;
        batch.setColor(batchColor);

        if (timer_night != null && state.sensorMode != R.id.rb_disabled)
            batch.draw(timer_night,
                    width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT * ratio, height / 2
                            - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP * ratio, TIMER_WIDTH / 2,
                    TIMER_HEIGHT / 2, TIMER_WIDTH, TIMER_HEIGHT, ratio * 1.1f, ratio * 1.1f, 0.0f,
                    0, 0, TIMER_WIDTH, TIMER_HEIGHT, false, false);

        batch.end();
    }

    /**
     * Draws a type-2 dial. Model-specific discs go under the background, then date, battery, hour,
     * minute, date hand, seconds and caps go above it. It differs from draw1 in which models get
     * special layers and in fading the centre cap as well.
     */
    private void draw2(float scale) {

        // model 69: the dial is shifted by 80 px in landscape
        int marginMinuteTop = MARGIN_MINUTE_TOP;
        int marginHourTop = MARGIN_HOUR_TOP;
        int marginBgTop = MARGIN_BG_TOP;

        // The 80 is subtracted before multiplying by ratio, so in landscape the background and the
        // hour and minute hands sit 80 × ratio pixels lower while the other layers stay put.
        if (state.model_id == 69 && width > height) {
            marginMinuteTop -= 80;
            marginHourTop -= 80;
            marginBgTop -= 80;
        }
        Calendar c = Calendar.getInstance();
        Color batchColor = batch.getColor();
        batchColor.a = 1f;
        batch.setColor(batchColor);
        batch.begin();

        // Model 85 draws its date and weekday rings at fixed 512 and 256 sizes and fixed offsets,
        // without the size and margin arrays.
        if (state.model_id == 85) {
            batchColor.a = 1f - scale;
            batch.setColor(batchColor);
            // The date ring is at rest on day 25. Day 1 gives −11.61 × 24 ≈ −278.6, which the draw
            // call negates.
            float angle = -11.61f * (25 - c.get(Calendar.DAY_OF_MONTH));
            batch.draw(dateRound, width / 2 - 256 + -17.0f * ratio, height / 2 - 256
                    + 1.0f * ratio, 256, 256, 512, 512,
                    ratio, ratio, -angle, 0, 0, 512, 512, false, false);
            batchColor.a = scale;
            batch.setColor(batchColor);
            batch.draw(dateRoundNight, width / 2 - 256 + -17.0f * ratio, height / 2
                    - 256 + 1.0f * ratio, 256, 256, 512,
                    512, ratio, ratio, -angle, 0, 0, 512, 512, false,
                    false);
            batchColor.a = 1f - scale;
            batch.setColor(batchColor);
            // The weekday ring is at rest on Monday (Calendar value 2). Sunday gives −25 and
            // Saturday gives 125.
            angle = -25f * (2 - c.get(Calendar.DAY_OF_WEEK));
            batch.draw(dayOfWeekRound, width / 2 - 128 + -19.0f * ratio, height / 2
                    - 128 + 1.0f * ratio, 128, 128, 256,
                    256, ratio, ratio, -angle, 0, 0, 256, 256, false,
                    false);
            batchColor.a = scale;
            batch.setColor(batchColor);
            batch.draw(dayOfWeekRoundNight, width / 2 - 128 + -19.0f * ratio, height
                    / 2 - 128 + 1.0f * ratio, 128, 128,
                    256, 256, ratio, ratio, -angle, 0, 0, 256,
                    256, false, false);

        }

        else if (state.model_id == 61) {
            // One whole picture per weekday, indexed by DAY_OF_WEEK − 1.
            batch.draw(day_of_week[(c.get(Calendar.DAY_OF_WEEK) - 1)],
                    width / 2 - DAY_OF_WEEK_WIDTH / 2 + MARGIN_DAY_OF_WEEK_LEFT * ratio, height
                            / 2 - DAY_OF_WEEK_HEIGHT / 2 + MARGIN_DAY_OF_WEEK_TOP * ratio,
                    DAY_OF_WEEK_WIDTH / 2, DAY_OF_WEEK_HEIGHT / 2, DAY_OF_WEEK_WIDTH,
                    DAY_OF_WEEK_HEIGHT, ratio, ratio, 0f, 0, 0, DAY_OF_WEEK_WIDTH, DAY_OF_WEEK_HEIGHT,
                    false, false);
        }

        else if (state.model_id == 63) {
            // Model 63 draws its day/night disc, hour hand and second-zone hand under the
            // background. They show through openings in it, and the later hour block skips this
            // model.
            batch.draw(dn, width / 2 - DN_WIDTH / 2 + MARGIN_DN_LEFT
                    * ratio, height / 2 - DN_HEIGHT / 2 - MARGIN_DN_TOP
                    * ratio, DN_WIDTH / 2, DN_HEIGHT / 2, DN_WIDTH, DN_HEIGHT, ratio, ratio,
                    -angle_dn, 0, 0, DN_WIDTH, DN_HEIGHT, false, false);
            // The hour angle is passed as it is here, not negated as elsewhere.
            batch.draw(hour, width / 2 - HOUR_WIDTH / 2 + MARGIN_HOUR_LEFT * ratio,
                    height / 2 - HOUR_HEIGHT / 2 + MARGIN_HOUR_TOP * ratio, HOUR_WIDTH / 2,
                    HOUR_HEIGHT / 2, HOUR_WIDTH, HOUR_HEIGHT, ratio, ratio, angle_hour, 0, 0,
                    HOUR_WIDTH, HOUR_HEIGHT, false, false);
            batch.draw(hourTz, width / 2 - HOUR_TZ_WIDTH / 2 + MARGIN_HOUR_TZ_LEFT
                    * ratio, height / 2 - HOUR_TZ_HEIGHT / 2 + MARGIN_HOUR_TZ_TOP
                    * ratio, HOUR_TZ_WIDTH / 2, HOUR_TZ_HEIGHT / 2, HOUR_TZ_WIDTH, HOUR_TZ_HEIGHT,
                    ratio, ratio, -angle_hour_tz, 0,
                    0, HOUR_TZ_WIDTH, HOUR_TZ_HEIGHT, false, false);
        }

        else if (state.model_id == 79) {
            // Moon disc in the timer rectangle, turned by the negated angle from
            // WatchConst.computeMoonPhaseAngle.
            float moonAngle = WatchConst.computeMoonPhaseAngle();
            batch.draw(moon, width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT * ratio, height
                    / 2 - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP * ratio, TIMER_WIDTH / 2,
                    TIMER_HEIGHT / 2, TIMER_WIDTH, TIMER_HEIGHT, ratio, ratio, -moonAngle, 0, 0,
                    TIMER_WIDTH, TIMER_HEIGHT, false, false);
        }

        batchColor.a = 1f;
        batch.setColor(batchColor);

        // Background at full opacity, with the night background over it at the night alpha unless
        // the sensor is disabled.
        if (bg != null)
            batch.draw(bg, width / 2 - BG_WIDTH / 2 + MARGIN_BG_LEFT * ratio, height / 2
                    - BG_HEIGHT / 2 + marginBgTop * ratio, BG_WIDTH / 2, BG_HEIGHT / 2, BG_WIDTH,
                    BG_HEIGHT, ratio, ratio, 0.0f, 0, 0, BG_WIDTH, BG_HEIGHT, false,
                    false);

        batchColor.a = scale;
        batch.setColor(batchColor);

        if (bg_night != null && state.sensorMode != R.id.rb_disabled)
            batch.draw(bg_night, width / 2 - BG_WIDTH / 2 + MARGIN_BG_LEFT * ratio,
                    height / 2 - BG_HEIGHT / 2 + marginBgTop * ratio, BG_WIDTH / 2,
                    BG_HEIGHT / 2, BG_WIDTH, BG_HEIGHT, ratio, ratio, 0.0f, 0, 0, BG_WIDTH,
                    BG_HEIGHT, false, false);

        // Model 43 splits the day into a tens wheel and a units wheel at fixed sizes and offsets.
        // Day 27 gives −6 + 18.222221 × 2 ≈ 30.4 for the tens wheel, drawn without negation, and
        // −6 + 19.222221 × 7 ≈ 128.6 for the units wheel, drawn negated.
        if (state.model_id == 43) {
            int DATE_LEFT_WIDTH = 93;
            int DATE_LEFT_HEIGHT = 70;
            int DATE_RIGHT_WIDTH = 94;
            int DATE_RIGHT_HEIGHT = 73;

            int MARGIN_DATE_LEFT_TOP = -61;
            int MARGIN_DATE_LEFT_LEFT = -100;
            int MARGIN_DATE_RIGHT_TOP = -63;
            int MARGIN_DATE_RIGHT_LEFT = 58;

            int date = c.get(Calendar.DAY_OF_MONTH);
            // Integer division and remainder split the day, so day 9 gives tens 0 and units 9.
            float dateLeftAngle = -6 + (float) 18.222221 * (date / 10);
            float dateRightAngle = -6 + (float) 19.222221 * (date % 10);

            batchColor.a = 1f - scale;
            batch.setColor(batchColor);
            batch.draw(dateLeft, width / 2 - DATE_LEFT_WIDTH / 2 + MARGIN_DATE_LEFT_LEFT
                    * ratio,
                    height / 2 - DATE_LEFT_HEIGHT / 2 + MARGIN_DATE_LEFT_TOP * ratio,
                    DATE_LEFT_WIDTH / 2, DATE_LEFT_HEIGHT / 2, DATE_LEFT_WIDTH, DATE_LEFT_HEIGHT,
                    ratio,
                    ratio, dateLeftAngle, 0, 0, DATE_LEFT_WIDTH, DATE_LEFT_HEIGHT, false,
                    false);
            batchColor.a = scale;
            batch.setColor(batchColor);
            batch.draw(dateLeftNight, width / 2 - DATE_LEFT_WIDTH / 2 + MARGIN_DATE_LEFT_LEFT
                    * ratio,
                    height / 2 - DATE_LEFT_HEIGHT / 2 + MARGIN_DATE_LEFT_TOP * ratio,
                    DATE_LEFT_WIDTH / 2, DATE_LEFT_HEIGHT / 2, DATE_LEFT_WIDTH, DATE_LEFT_HEIGHT,
                    ratio,
                    ratio, dateLeftAngle, 0, 0, DATE_LEFT_WIDTH, DATE_LEFT_HEIGHT, false,
                    false);
            batchColor.a = 1f - scale;
            batch.setColor(batchColor);
            batch.draw(dateRight, width / 2 - DATE_RIGHT_WIDTH / 2 + MARGIN_DATE_RIGHT_LEFT
                    * ratio,
                    height / 2 - DATE_RIGHT_HEIGHT / 2 + MARGIN_DATE_RIGHT_TOP * ratio,
                    DATE_RIGHT_WIDTH / 2, DATE_RIGHT_HEIGHT / 2, DATE_RIGHT_WIDTH,
                    DATE_RIGHT_HEIGHT, ratio,
                    ratio, -dateRightAngle, 0, 0, DATE_RIGHT_WIDTH, DATE_RIGHT_HEIGHT, false,
                    false);
            batchColor.a = scale;
            batch.setColor(batchColor);
            batch.draw(dateRightNight, width / 2 - DATE_RIGHT_WIDTH / 2 + MARGIN_DATE_RIGHT_LEFT
                    * ratio,
                    height / 2 - DATE_RIGHT_HEIGHT / 2 + MARGIN_DATE_RIGHT_TOP * ratio,
                    DATE_RIGHT_WIDTH / 2, DATE_RIGHT_HEIGHT / 2, DATE_RIGHT_WIDTH,
                    DATE_RIGHT_HEIGHT, ratio,
                    ratio, -dateRightAngle, 0, 0, DATE_RIGHT_WIDTH, DATE_RIGHT_HEIGHT, false,
                    false);
        }

        // Model 79 prints the weekday and month. Each word is centred on the slot a sample word
        // would take, by shifting it half the width difference.
        if (state.model_id == 79) {
            String dayOfWeek = WatchConst.daysOfWeek[c.get(Calendar.DAY_OF_WEEK) - 1];
            String month = WatchConst.months[c.get(Calendar.MONTH)];
            // The widths are measured before setScale in this frame, so from the second frame on
            // they use the scale left by the previous frame.
            float sampleWidth = font.getBounds("MON").width;
            float currentWidth = font.getBounds(dayOfWeek).width;
            float offset = (sampleWidth - currentWidth) / 2;
            font.setScale(0.57f * ratio, 0.65f * ratio);
            font.draw(batch, dayOfWeek, width / 2 + -37f * ratio + offset, height / 2 + 57f
                    * ratio);
            sampleWidth = font.getBounds("AUG").width;
            currentWidth = font.getBounds(month).width;
            offset = (sampleWidth - currentWidth) / 2;
            font.draw(batch, month, width / 2 + 11f * ratio + offset, height / 2 + 57f * ratio);
            // Unlike the other date angles this one does not subtract 1 from the day, so day 1
            // already gives 11.613°.
            float dateAngle = 11.613f * c.get(Calendar.DAY_OF_MONTH);
            batch.draw(date_hand,
                    width / 2 - DATE_WIDTH / 2 + MARGIN_DATE_LEFT * ratio, height / 2
                            - DATE_HEIGHT / 2 + MARGIN_DATE_TOP * ratio, DATE_WIDTH / 2,
                    DATE_HEIGHT / 2, DATE_WIDTH, DATE_HEIGHT, ratio, ratio, -dateAngle, 0, 0,
                    DATE_WIDTH, DATE_HEIGHT, false, false);
        }

        // Models 76 and 87 keep the date picture fully opaque; the others fade it with the day
        // alpha.
        if (state.model_id == 76 || state.model_id == 87)
            batchColor.a = 1f;
        else
            batchColor.a = 1f - scale;

        batch.setColor(batchColor);

        // Per-model shrink of the date picture; all other models draw it at plain ratio.
        if (date != null) {

            float dateXScale = ratio;
            float dateYScale = ratio;

            if (state.model_id == 37) {
                dateXScale = dateXScale * 0.5f;
                dateYScale = dateYScale * 0.5f;
            }

            else if (state.model_id == 67) {
                dateXScale = dateXScale * 0.6f;
                dateYScale = dateYScale * 0.6f;
            }

            else if (state.model_id == 83) {
                dateXScale = dateXScale * 0.55f;
                dateYScale = dateYScale * 0.55f;
            }

            else if (state.model_id == 84) {
                dateXScale = dateXScale * 0.55f;
                dateYScale = dateYScale * 0.8f;
            }

            else if (state.model_id == 86) {
                dateXScale = dateXScale * 0.5f;
                dateYScale = dateYScale * 0.8f;
            }

            else if (state.model_id == 87) {
                dateXScale = dateXScale * 0.6f;
                dateYScale = dateYScale * 0.6f;
            }

            // Picks today's picture by day of month minus one, as in draw1.
            batch.draw(date[c.get(Calendar.DAY_OF_MONTH) - 1], width / 2 - DATE_WIDTH / 2 + MARGIN_DATE_LEFT
                    * ratio, height / 2 - DATE_HEIGHT / 2 + MARGIN_DATE_TOP * ratio, DATE_WIDTH / 2,
                    DATE_HEIGHT / 2, DATE_WIDTH, DATE_HEIGHT, dateXScale, dateYScale, 0.0f, 0, 0,
                    DATE_WIDTH, DATE_HEIGHT, false, false);

        }

        batchColor.a = 1f - scale;
        batch.setColor(batchColor);

        if (battery != null)
            batch.draw(battery,
                    width / 2 - BATTERY_WIDTH / 2 + MARGIN_BATTERY_LEFT * ratio, height / 2
                            - BATTERY_HEIGHT / 2 + MARGIN_BATTERY_TOP * ratio, BATTERY_WIDTH / 2,
                    BATTERY_HEIGHT / 2, BATTERY_WIDTH, BATTERY_HEIGHT, ratio, ratio, -angle_battery,
                    0, 0, BATTERY_WIDTH, BATTERY_HEIGHT, false, false);

        batchColor.a = 1f * scale;
        batch.setColor(batchColor);

        if (battery_night != null && state.sensorMode != R.id.rb_disabled)
            batch.draw(battery_night,
                    width / 2 - BATTERY_WIDTH / 2 + MARGIN_BATTERY_LEFT * ratio, height / 2
                            - BATTERY_HEIGHT / 2 + MARGIN_BATTERY_TOP * ratio, BATTERY_WIDTH / 2,
                    BATTERY_HEIGHT / 2, BATTERY_WIDTH, BATTERY_HEIGHT, ratio, ratio, -angle_battery,
                    0, 0, BATTERY_WIDTH, BATTERY_HEIGHT, false, false);

        batchColor.a = 1f;
        batch.setColor(batchColor);

        // Model 63 already drew its hour hand under the background, so the hour layers are skipped
        // for it.
        if (state.model_id != 63) {
            if (scale > 0f)
                batchColor.a = 1f;
            else
                batchColor.a = 0f;

            batch.setColor(batchColor);

            // Same layering as draw1: an opaque night hand under a day hand that fades. The day
            // hour hand has no null check, so every type-2 model needs hour.png.
            if (state.sensorMode != R.id.rb_disabled && hour_night != null) {
                batch.draw(hour_night, width / 2 - HOUR_WIDTH / 2 + MARGIN_HOUR_LEFT * ratio,
                        height / 2 - HOUR_HEIGHT / 2 + marginHourTop * ratio,
                        HOUR_WIDTH / 2,
                        HOUR_HEIGHT / 2, HOUR_WIDTH, HOUR_HEIGHT,
                        ratio, ratio, -angle_hour, 0, 0, HOUR_WIDTH, HOUR_HEIGHT, false,
                        false);
            }

            batchColor.a = 1f * (1f - scale);
            batch.setColor(batchColor);

            batch.draw(hour, width / 2 - HOUR_WIDTH / 2 + MARGIN_HOUR_LEFT * ratio,
                    height / 2 - HOUR_HEIGHT / 2 + marginHourTop * ratio, HOUR_WIDTH / 2,
                    HOUR_HEIGHT / 2, HOUR_WIDTH, HOUR_HEIGHT,
                    ratio, ratio, -angle_hour, 0, 0, HOUR_WIDTH, HOUR_HEIGHT, false, false);

            batchColor.a = 1f;
            batch.setColor(batchColor);
        }

        if (scale > 0f)
            batchColor.a = 1f;
        else
            batchColor.a = 0f;

        batch.setColor(batchColor);

        if (state.sensorMode != R.id.rb_disabled && minute_night != null) {
            batch.draw(minute_night, width / 2 - MINUTE_WIDTH / 2 + MARGIN_MINUTE_LEFT * ratio,
                    height / 2 - MINUTE_HEIGHT / 2 + marginMinuteTop * ratio,
                    MINUTE_WIDTH / 2,
                    MINUTE_HEIGHT / 2, MINUTE_WIDTH, MINUTE_HEIGHT,
                    ratio, ratio, -angle_minute, 0, 0, MINUTE_WIDTH, MINUTE_HEIGHT, false,
                    false);
        }

        if (minute != null) {
            batchColor.a = 1f * (1f - scale);
            batch.setColor(batchColor);
            batch.draw(minute, width / 2 - MINUTE_WIDTH / 2 + MARGIN_MINUTE_LEFT * ratio,
                    height / 2 - MINUTE_HEIGHT / 2 + marginMinuteTop * ratio,
                    MINUTE_WIDTH / 2,
                    MINUTE_HEIGHT / 2, MINUTE_WIDTH, MINUTE_HEIGHT,
                    ratio, ratio, -angle_minute, 0, 0, MINUTE_WIDTH, MINUTE_HEIGHT, false,
                    false);
        }

        batchColor.a = 1f * (1f - scale);
        batch.setColor(batchColor);

        // Model 79 drew its date hand earlier with its own angle, so this generic one is skipped.
        if (date_hand != null && state.model_id != 79)
            batch.draw(date_hand,
                    width / 2 - DATE_WIDTH / 2 + MARGIN_DATE_LEFT * ratio, height / 2
                            - DATE_HEIGHT / 2 + MARGIN_DATE_TOP * ratio, DATE_WIDTH / 2,
                    DATE_HEIGHT / 2, DATE_WIDTH, DATE_HEIGHT, ratio, ratio, -angle_date_hand, 0, 0,
                    DATE_WIDTH, DATE_HEIGHT, false, false);

        batchColor.a = 1f;
        batch.setColor(batchColor);

        // Unlike the hour and minute hands, the seconds hand stays fully opaque and its night copy
        // is laid over it at the night alpha.
        if (second != null) {
            batch.draw(second,
                    width / 2 - SECOND_WIDTH / 2 + MARGIN_SECOND_LEFT * ratio, height / 2
                            - SECOND_HEIGHT / 2 + MARGIN_SECOND_TOP * ratio, SECOND_WIDTH / 2,
                    SECOND_HEIGHT / 2, SECOND_WIDTH, SECOND_HEIGHT, ratio, ratio, -angle_second, 0,
                    0, SECOND_WIDTH, SECOND_HEIGHT, false, false);
        }

        batchColor.a = 1f * scale;
        batch.setColor(batchColor);

        if (state.sensorMode != R.id.rb_disabled && second_night != null)
            batch.draw(second_night,
                    width / 2 - SECOND_WIDTH / 2 + MARGIN_SECOND_LEFT * ratio, height / 2
                            - SECOND_HEIGHT / 2 + MARGIN_SECOND_TOP * ratio, SECOND_WIDTH / 2,
                    SECOND_HEIGHT / 2, SECOND_WIDTH, SECOND_HEIGHT, ratio, ratio, -angle_second, 0,
                    0, SECOND_WIDTH, SECOND_HEIGHT, false, false);

        batchColor.a = 1f * (1f - scale);
        batch.setColor(batchColor);

        if (timer != null)
            batch.draw(timer, width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT * ratio,
                    height / 2 - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP * ratio, TIMER_WIDTH / 2,
                    TIMER_HEIGHT / 2, TIMER_WIDTH, TIMER_HEIGHT, ratio, ratio, 0.0f, 0, 0,
                    TIMER_WIDTH, TIMER_HEIGHT, false, false);

        batchColor.a = scale;
        batch.setColor(batchColor);

        if (state.sensorMode != R.id.rb_disabled && timer_night != null)
            batch.draw(timer_night,
                    width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT * ratio, height / 2
                            - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP * ratio, TIMER_WIDTH / 2,
                    TIMER_HEIGHT / 2, TIMER_WIDTH, TIMER_HEIGHT, ratio, ratio, 0.0f, 0, 0,
                    TIMER_WIDTH, TIMER_HEIGHT, false, false);

        // Model 89's triangle is drawn over everything in the timer rectangle, with its night copy
        // over it unless the sensor is disabled.
        if (state.model_id == 89) {
            batchColor.a = 1f;
            batch.setColor(batchColor);
            batch.draw(triangle,
                    width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT * ratio, height / 2
                            - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP * ratio, TIMER_WIDTH / 2,
                    TIMER_HEIGHT / 2, TIMER_WIDTH, TIMER_HEIGHT, ratio, ratio, 0.0f, 0, 0,
                    TIMER_WIDTH, TIMER_HEIGHT, false, false);

            batchColor.a = 1f * scale;
            batch.setColor(batchColor);
            if (state.sensorMode != R.id.rb_disabled)
                batch.draw(
                        triangleNight, width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT
                                * ratio, height / 2 - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP
                                * ratio, TIMER_WIDTH / 2, TIMER_HEIGHT / 2,
                        TIMER_WIDTH, TIMER_HEIGHT, ratio, ratio, 0.0f, 0, 0, TIMER_WIDTH,
                        TIMER_HEIGHT, false, false);
        }

        batchColor.a = 1f;
        batch.setColor(batchColor);

        batch.end();

    }

    /**
     * Stores the screen size and derives ratio from the larger side and the model's background
     * height. It is called by the framework and by checkState after every reload.
     */
    @Override
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;

        int side;

        // Using the larger side makes the dial scale by the long edge, so rotating the screen
        // keeps the same ratio.
        if (width > height)
            side = width;
        else
            side = height;

        // Model 31 scales by the shorter side with a 1.5 factor: a 1080 × 1920 portrait screen
        // with BG_HEIGHT 1024 gives 1.5 × 1080 / 1024 ≈ 1.58.
        if (state.model_id == 31) {
            if (width >= height)
                ratio = 1.5f * height / (float) BG_HEIGHT;
            else
                ratio = 1.5f * width / (float) BG_HEIGHT;
        } else {
            // A 512-high background uses a fixed divisor of 1232, so a 1920 long side gives ≈
            // 1.56. Otherwise a 1024 background on the same screen gives 1.875.
            if (BG_HEIGHT == 512)
                ratio = side / (float) 1232;
            else
                ratio = side / (float) BG_HEIGHT;
        }

        // Drops the frame buffer so the next off-screen draw builds it again at the current
        // model's background size.
        if (mFrameBuffer != null) {
            mFrameBuffer.dispose();
            mFrameBuffer = null;
        }
    }

    /**
     * Reports whether render has run since the last pause; the flag is volatile so other threads
     * see the change.
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Registers the light listener only in auto mode and the battery listener only when the
     * battery hand is on. The flags keep a second resume from registering twice.
     */
    @Override
    public void resume() {

        // If the sensor mode is later switched to auto while running, registration waits for the
        // next resume.
        if (!lightReceiver.isActive && state.sensorMode == R.id.rb_auto) {
            sensorManager.registerListener(lightReceiver, lightSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            lightReceiver.isActive = true;
        }

        if (!batteryReceiver.isListen() && state.battery_hand_mode == WallpaperState.BATTERY_LISTENER_ON)
            batteryReceiver.register();

        // Frees the frame buffer so the next frame builds a new one.
        if (mFrameBuffer != null) {
            mFrameBuffer.dispose();
            mFrameBuffer = null;
        }

    }

    /**
     * Stops both listeners and marks the painter inactive. Textures stay loaded, so resume does
     * not reload them.
     */
    @Override
    public void pause() {
        isActive = false;

        if (lightReceiver.isActive) {
            sensorManager.unregisterListener(lightReceiver);
            lightReceiver.isActive = false;
        }

        // The battery listener is released only when it reports it is listening, which keeps
        // unregister from being called twice.
        if (batteryReceiver.isListen())
            batteryReceiver.unregister();

    }

    /**
     * Releases listeners, then every texture, font, shader and drawer through resetAllTextures,
     * then the batch and the frame buffer.
     */
    @Override
    public void dispose() {

        if (lightReceiver.isActive) {
            sensorManager.unregisterListener(lightReceiver);
            lightReceiver.isActive = false;
        }

        if (batteryReceiver.isListen())
            batteryReceiver.unregister();

        // Also clears resInited, so any later checkState would reload from scratch.
        resetAllTextures();
        if (batch != null)
            batch.dispose();
        if (mFrameBuffer != null) {
            mFrameBuffer.dispose();
            mFrameBuffer = null;
        }
    }

    /**
     * Reads two 14-entry integer arrays named after the model. The sizes array holds width then
     * height for background, hour, minute, second, timer, battery and date. The margins array
     * holds the same elements but top first, then left.
     */
    private void getSizesAndMargins() {
        // getIdentifier returns 0 when no such array exists, and getIntArray then throws, so every
        // model needs both arrays in the resources.
        int resid = res.getIdentifier("sizes_wallpaper_" + state.model_id,
                "array", "com.selvero.widget");
        layoutValues = res.getIntArray(resid);
        BG_WIDTH = layoutValues[0];
        BG_HEIGHT = layoutValues[1];
        HOUR_WIDTH = layoutValues[2];
        HOUR_HEIGHT = layoutValues[3];
        MINUTE_WIDTH = layoutValues[4];
        MINUTE_HEIGHT = layoutValues[5];
        SECOND_WIDTH = layoutValues[6];
        SECOND_HEIGHT = layoutValues[7];
        TIMER_WIDTH = layoutValues[8];
        TIMER_HEIGHT = layoutValues[9];
        BATTERY_WIDTH = layoutValues[10];
        BATTERY_HEIGHT = layoutValues[11];
        DATE_WIDTH = layoutValues[12];
        DATE_HEIGHT = layoutValues[13];

        // Note the order flip: a margins array starting {10, -5} gives MARGIN_BG_TOP 10 and
        // MARGIN_BG_LEFT -5. Top margins are added to y in a y-up camera, so positive values move
        // up.
        resid = res.getIdentifier("margins_wallpaper_" + state.model_id,
                "array", "com.selvero.widget");
        layoutValues = res.getIntArray(resid);
        MARGIN_BG_TOP = layoutValues[0];
        MARGIN_BG_LEFT = layoutValues[1];
        MARGIN_HOUR_TOP = layoutValues[2];
        MARGIN_HOUR_LEFT = layoutValues[3];
        MARGIN_MINUTE_TOP = layoutValues[4];
        MARGIN_MINUTE_LEFT = layoutValues[5];
        MARGIN_SECOND_TOP = layoutValues[6];
        MARGIN_SECOND_LEFT = layoutValues[7];
        MARGIN_TIMER_TOP = layoutValues[8];
        MARGIN_TIMER_LEFT = layoutValues[9];
        MARGIN_BATTERY_TOP = layoutValues[10];
        MARGIN_BATTERY_LEFT = layoutValues[11];
        MARGIN_DATE_TOP = layoutValues[12];
        MARGIN_DATE_LEFT = layoutValues[13];

    }

    /**
     * Model 15: draws the dial and hands at 1:1 into a background-sized frame buffer, then draws
     * that buffer on screen through the shader, scaled by ratio. The timer cap is drawn afterwards
     * in plain screen space.
     */
    private void draw_Rolex_Submariner(float scale) {

        Calendar c = Calendar.getInstance();
        Color batchColor = batch.getColor();

        // Built on first use and after resize or resume drop it, so its size always matches the
        // current BG_WIDTH and BG_HEIGHT.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(Format.RGBA8888, BG_WIDTH, BG_HEIGHT, false);
            buffer = mFrameBuffer.getColorBufferTexture();
            buffer.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        }

        // The camera matches the buffer size, so coordinates inside the buffer are unscaled
        // texture pixels.
        camera = new OrthographicCamera(BG_WIDTH, BG_HEIGHT);
        camera.position.set(BG_WIDTH / 2, BG_HEIGHT / 2, 0);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        mFrameBuffer.begin();
        batch.begin();

        batchColor.a = 1f * (1f - scale);
        batch.setColor(batchColor);

        // Inside the buffer the background is placed at its margins as absolute coordinates, not
        // relative to a centre.
        batch.draw(bg, MARGIN_BG_LEFT, MARGIN_BG_TOP, BG_WIDTH / 2, BG_HEIGHT / 2,
                BG_WIDTH, BG_HEIGHT, 1, 1, 0.0f, 0, 0, BG_WIDTH, BG_HEIGHT, false, false);

        batchColor.a = 1f * scale;
        batch.setColor(batchColor);

        if (bg_night != null)
            batch.draw(bg_night, MARGIN_BG_LEFT, MARGIN_BG_TOP, BG_WIDTH / 2, BG_HEIGHT / 2,
                    BG_WIDTH, BG_HEIGHT, 1, 1, 0.0f, 0, 0, BG_WIDTH, BG_HEIGHT, false, false);

        batchColor.a = 1f;
        batch.setColor(batchColor);

        // The date picture is drawn at a fixed 70% inside the buffer, and the buffer is then
        // scaled by ratio as a whole.
        batch.draw(date[c.get(Calendar.DAY_OF_MONTH) - 1], BG_WIDTH / 2 - DATE_WIDTH / 2
                + MARGIN_DATE_LEFT, BG_HEIGHT / 2 - DATE_HEIGHT / 2 + MARGIN_DATE_TOP,
                DATE_WIDTH / 2, DATE_HEIGHT / 2, DATE_WIDTH, DATE_HEIGHT, 0.7f,
                0.7f, 0.0f, 0, 0, DATE_WIDTH, DATE_HEIGHT, false, false);

        batch.draw(hour, BG_WIDTH / 2 - HOUR_WIDTH / 2 + MARGIN_HOUR_LEFT, BG_HEIGHT / 2
                - HOUR_HEIGHT / 2 + MARGIN_HOUR_TOP, HOUR_WIDTH / 2, HOUR_HEIGHT / 2,
                HOUR_WIDTH, HOUR_HEIGHT, 1, 1, -angle_hour, 0, 0, HOUR_WIDTH, HOUR_HEIGHT,
                false, false);

        batchColor.a = 1f * scale;
        batch.setColor(batchColor);

        if (hour_night != null)
            batch.draw(hour_night, BG_WIDTH / 2 - HOUR_WIDTH / 2 + MARGIN_HOUR_LEFT, BG_HEIGHT / 2
                    - HOUR_HEIGHT / 2 + MARGIN_HOUR_TOP, HOUR_WIDTH / 2,
                    HOUR_HEIGHT / 2, HOUR_WIDTH, HOUR_HEIGHT, 1, 1, -angle_hour, 0, 0, HOUR_WIDTH,
                    HOUR_HEIGHT, false, false);

        batchColor.a = 1f;
        batch.setColor(batchColor);

        batch.draw(minute, BG_WIDTH / 2 - MINUTE_WIDTH / 2 + MARGIN_MINUTE_LEFT, BG_HEIGHT / 2
                - MINUTE_HEIGHT / 2 + MARGIN_MINUTE_TOP, MINUTE_WIDTH / 2, MINUTE_HEIGHT / 2,
                MINUTE_WIDTH,
                MINUTE_HEIGHT, 1, 1, -angle_minute, 0, 0, MINUTE_WIDTH, MINUTE_HEIGHT, false,
                false);

        batchColor.a = 1f * scale;
        batch.setColor(batchColor);

        if (minute_night != null)
            batch.draw(minute_night, BG_WIDTH / 2 - MINUTE_WIDTH / 2 + MARGIN_MINUTE_LEFT,
                    BG_HEIGHT / 2 - MINUTE_HEIGHT / 2 + MARGIN_MINUTE_TOP, MINUTE_WIDTH / 2,
                    MINUTE_HEIGHT / 2,
                    MINUTE_WIDTH, MINUTE_HEIGHT, 1, 1, -angle_minute, 0, 0, MINUTE_WIDTH,
                    MINUTE_HEIGHT, false, false);

        batchColor.a = 1f * (1f - scale);
        batch.setColor(batchColor);

        batch.draw(second, BG_WIDTH / 2 - SECOND_WIDTH / 2 + MARGIN_SECOND_LEFT, BG_HEIGHT / 2
                - SECOND_HEIGHT / 2 + MARGIN_SECOND_TOP, SECOND_WIDTH / 2,
                SECOND_HEIGHT / 2, SECOND_WIDTH, SECOND_HEIGHT, 1, 1, -angle_second, 0,
                0, SECOND_WIDTH, SECOND_HEIGHT, false, false);

        batchColor.a = 1f * scale;
        batch.setColor(batchColor);
        if (second_night != null)
            batch.draw(second_night, BG_WIDTH / 2 - SECOND_WIDTH / 2 + MARGIN_SECOND_LEFT,
                    BG_HEIGHT / 2 - SECOND_HEIGHT / 2 + MARGIN_SECOND_TOP, SECOND_WIDTH / 2,
                    SECOND_HEIGHT / 2,
                    SECOND_WIDTH, SECOND_HEIGHT, 1, 1, -angle_second, 0, 0, SECOND_WIDTH,
                    SECOND_HEIGHT, false, false);

        batchColor.a = 1f;
        batch.setColor(batchColor);

        batch.end();

        // The buffer pass must be finished before switching back to the screen camera; the batch
        // was ended first so its sprites land in the buffer.
        mFrameBuffer.end();
        camera = new OrthographicCamera(width, height);
        camera.position.set(width / 2, height / 2, 0);
        camera.update();

        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        // Only the buffer goes through the shader, and the shader is cleared right after. flipY
        // true turns the frame-buffer texture upright.
        batch.setShader(shader);
        batch.draw(buffer, width / 2 - BG_WIDTH / 2 + MARGIN_BG_LEFT * ratio, height
                / 2 - BG_HEIGHT / 2 + MARGIN_BG_TOP * ratio, BG_WIDTH / 2, BG_HEIGHT / 2,
                BG_WIDTH, BG_HEIGHT, ratio, ratio, 0.0f, 0, 0, BG_WIDTH, BG_HEIGHT, false, true);
        batch.setShader(null);

        batchColor.a = 1f * (1f - scale);
        batch.setColor(batchColor);

        batch.draw(timer,
                width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT * ratio, height / 2
                        - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP * ratio, TIMER_WIDTH / 2,
                TIMER_HEIGHT / 2, TIMER_WIDTH, TIMER_HEIGHT, ratio, ratio, 0.0f, 0, 0,
                TIMER_WIDTH, TIMER_HEIGHT, false, false);

        batchColor.a = 1f * scale;
        batch.setColor(batchColor);

        if (timer_night != null)
            batch.draw(timer_night,
                    width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT * ratio, height / 2
                            - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP * ratio, TIMER_WIDTH / 2,
                    TIMER_HEIGHT / 2, TIMER_WIDTH, TIMER_HEIGHT, ratio, ratio, 0.0f, 0, 0,
                    TIMER_WIDTH, TIMER_HEIGHT, false, false);

        batchColor.a = 1f;
        batch.setColor(batchColor);

        batch.end();

    }

    /**
     * Model 73: the wheels and holder are drawn into a 1024 buffer, and the buffer is then rotated
     * on screen by the rotor angle between the background and the body. Nothing here uses the
     * night alpha.
     */
    private void drawUrwerkUR103T() {

        Color color = batch.getColor();
        color.a = 1f;
        batch.setColor(color);

        if (mFrameBuffer == null) {

            // Made once at a fixed 1024 size, independent of the model's background size.
            mFrameBuffer = new FrameBuffer(Format.RGBA8888, BUFFER_WIDTH,
                    BUFFER_HEIGHT, false);
            buffer = mFrameBuffer.getColorBufferTexture();
            buffer.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }

        // Buffer pass at 1:1: each wheel is centred on the buffer centre plus its ±90 offset and
        // turned by its own angle.
        camera = new OrthographicCamera(BUFFER_WIDTH, BUFFER_HEIGHT);
        camera.position.set(BUFFER_WIDTH / 2, BUFFER_HEIGHT / 2, 0);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        mFrameBuffer.begin();
        batch.begin();

        // Wheels go down before the holder so the holder covers their inner parts.
        batch.draw(wheel_top_right,
                BUFFER_WIDTH / 2 - WHEEL_TOP_RIGHT_WIDTH / 2 + MARGIN_WHEEL_TOP_RIGHT_LEFT, BUFFER_HEIGHT / 2
                        - WHEEL_TOP_RIGHT_HEIGHT / 2 + MARGIN_WHEEL_TOP_RIGHT_TOP, WHEEL_TOP_RIGHT_WIDTH / 2,
                WHEEL_TOP_RIGHT_HEIGHT / 2, WHEEL_TOP_RIGHT_WIDTH, WHEEL_TOP_RIGHT_HEIGHT, 1, 1,
                -angle_wheel_top_right, 0, 0, WHEEL_TOP_RIGHT_WIDTH, WHEEL_TOP_RIGHT_HEIGHT,
                false, false);

        batch.draw(wheel_top_left, BUFFER_WIDTH / 2 - WHEEL_TOP_LEFT_WIDTH / 2 + MARGIN_WHEEL_TOP_LEFT_LEFT,
                BUFFER_HEIGHT / 2 - WHEEL_TOP_LEFT_HEIGHT / 2 + MARGIN_WHEEL_TOP_LEFT_TOP, WHEEL_TOP_LEFT_WIDTH / 2,
                WHEEL_TOP_LEFT_HEIGHT / 2, WHEEL_TOP_LEFT_WIDTH, WHEEL_TOP_LEFT_HEIGHT, 1, 1,
                -angle_wheel_top_left, 0, 0, WHEEL_TOP_LEFT_WIDTH, WHEEL_TOP_LEFT_HEIGHT, false,
                false);

        batch.draw(wheel_bottom_right, BUFFER_WIDTH / 2 - WHEEL_BOTTOM_RIGHT_WIDTH / 2 + MARGIN_WHEEL_BOTTOM_RIGHT_LEFT,
                BUFFER_HEIGHT / 2 - WHEEL_BOTTOM_RIGHT_HEIGHT / 2 + MARGIN_WHEEL_BOTTOM_RIGHT_TOP,
                WHEEL_BOTTOM_RIGHT_WIDTH / 2,
                WHEEL_BOTTOM_RIGHT_HEIGHT / 2, WHEEL_BOTTOM_RIGHT_WIDTH, WHEEL_BOTTOM_RIGHT_HEIGHT, 1,
                1,
                -angle_wheel_bottom_right, 0, 0, WHEEL_BOTTOM_RIGHT_WIDTH,
                WHEEL_BOTTOM_RIGHT_HEIGHT, false, false);

        batch.draw(wheel_bottom_left, BUFFER_WIDTH / 2 - WHEEL_BOTTOM_LEFT_WIDTH / 2 + MARGIN_WHEEL_BOTTOM_LEFT_LEFT,
                BUFFER_HEIGHT / 2 - WHEEL_BOTTOM_LEFT_HEIGHT / 2 + MARGIN_WHEEL_BOTTOM_LEFT_TOP,
                WHEEL_BOTTOM_LEFT_WIDTH / 2,
                WHEEL_BOTTOM_LEFT_HEIGHT / 2, WHEEL_BOTTOM_LEFT_WIDTH, WHEEL_BOTTOM_LEFT_HEIGHT, 1,
                1,
                -angle_wheel_bottom_left, 0, 0, WHEEL_BOTTOM_LEFT_WIDTH,
                WHEEL_BOTTOM_LEFT_HEIGHT, false, false);

        // Holder drawn centred and unrotated inside the buffer; the rotation is applied to the
        // whole buffer later.
        batch.draw(holder, BUFFER_WIDTH / 2 - HOLDER_WIDTH / 2, BUFFER_HEIGHT / 2
                - HOLDER_HEIGHT / 2, HOLDER_WIDTH / 2, HOLDER_HEIGHT / 2, HOLDER_WIDTH,
                HOLDER_HEIGHT, 1, 1, 0f, 0, 0, HOLDER_WIDTH, HOLDER_HEIGHT, false, false);

        batch.end();
        mFrameBuffer.end();
        camera = new OrthographicCamera(width, height);
        camera.position.set(width / 2, height / 2, 0);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        // Background first on screen, then the rotating buffer, then the body on top.
        batch.draw(bg, width / 2 - BG_WIDTH / 2 + MARGIN_BG_LEFT * ratio, height / 2 - BG_HEIGHT
                / 2 + MARGIN_BG_TOP * ratio, BG_WIDTH / 2, BG_HEIGHT / 2, BG_WIDTH,
                BG_HEIGHT, ratio, ratio, 0f, 0, 0, BG_WIDTH, BG_HEIGHT, false, false);

        // Placing the buffer at half-screen minus 512 with a 512 origin puts its centre at the
        // screen centre, shifted by its margins × ratio, so it turns about that point. flipY true
        // turns the frame-buffer texture upright.
        batch.draw(buffer, width / 2 - HOLDER_WIDTH + MARGIN_BUFFER_LEFT * ratio, height / 2
                - HOLDER_HEIGHT + MARGIN_BUFFER_TOP * ratio, HOLDER_WIDTH, HOLDER_HEIGHT,
                BUFFER_WIDTH,
                BUFFER_HEIGHT,
                ratio, ratio, -angle_holder, 0, 0, BUFFER_WIDTH, BUFFER_HEIGHT, false, true);

        // Body drawn last so it frames the rotating part.
        batch.draw(body, width / 2 - BODY_WIDTH / 2 + MARGIN_BODY_LEFT * ratio, height / 2
                - BODY_HEIGHT / 2 + MARGIN_BODY_TOP * ratio, BODY_WIDTH / 2, BODY_HEIGHT / 2,
                BODY_WIDTH, BODY_HEIGHT, ratio, ratio, 0f, 0, 0, BODY_WIDTH,
                BODY_HEIGHT, false, false);

        batch.end();
    }

    /**
     * Computes the rotor angle and the rotation of the four hour wheels it carries.
     */
    private void calculateUrwerkUR103TAngles() {
        // The rotor turns 90° an hour on the 12-hour clock, plus 1.5° a minute and 0.025° a
        // second, so it makes one full turn every 4 hours. 3:20:00 gives 270 + 30 = 300.
        Calendar c = Calendar.getInstance();
        angle_holder = c.get(Calendar.HOUR) * 90f
                + (1.5f * c.get(Calendar.MINUTE) + 0.025f * (c.get(Calendar.SECOND) + c
                        .get(Calendar.MILLISECOND) / 1000f));

        // Position within the current turn, in [0, 360); every wheel rule below reads this value.
        float angle_holder_relative = angle_holder % 360f;

        int multiplier = 1;

        // The 4-hour band selects a base: hours 0 to 3 give 0, 4 to 7 give 1 and 8 to 11 give 2.
        // The band changes exactly when the rotor completes a turn.
        if (c.get(Calendar.HOUR) < 4)
            multiplier = 0;
        else if (c.get(Calendar.HOUR) < 8)
            multiplier = 1;
        else if (c.get(Calendar.HOUR) < 12)
            multiplier = 2;

        // hour base angle fixed

        float angle_base = 120f * multiplier;

        // Base angle 0, 120 or 240 for the bottom wheels; the top wheels start one step of 120
        // behind.
        angle_wheel_bottom_left = angle_base;
        angle_wheel_bottom_right = angle_base;

        // Each wheel adds steps of 120° at fixed rotor positions. A step is a 30° ramp at 4° per
        // rotor degree, since 30 × 4 = 120, and the wheel holds still between ramps.
        angle_wheel_top_left = angle_base - 120f;
        angle_wheel_top_right = angle_base - 120f;

        // Rotor Angle Calibration

        if (!(angle_holder_relative < 118.5f)) {
            // Bottom-right wheel: below 118.5 it adds nothing. It ramps to 120 by 148.5, holds to
            // 180, ramps to 240 by 210, holds to 259.5 and ramps to 360 by 289.5. From there to
            // 310.5 it adds nothing, then ramps to 120 by 340.5 and holds. At 130 it adds 4 × 11.5
            // = 46.
            if (angle_holder_relative >= 118.5f && angle_holder_relative <= 148.5f)
                angle_wheel_bottom_right += 4f * (angle_holder_relative - 118.5f);
            else if (angle_holder_relative <= 180f)
                angle_wheel_bottom_right += 120f;
            else if (angle_holder_relative <= 210f)
                angle_wheel_bottom_right += 120f + 4f * (angle_holder_relative - 180f);
            else if (angle_holder_relative <= 259.5f)
                angle_wheel_bottom_right += 240f;
            else if (angle_holder_relative <= 289.5f)
                angle_wheel_bottom_right += 240f + 4f * (angle_holder_relative - 259.5f);
            else if (!(angle_holder_relative <= 310.5f)) {
                if (angle_holder_relative <= 340.5f)
                    angle_wheel_bottom_right += 4f * (angle_holder_relative - 310.5f);
                else if (angle_holder_relative > 340.5f)
                    angle_wheel_bottom_right += 120f;
            }
        }

        // Bottom-left wheel: same pattern with ramps starting at 28.5, 90, 169.5 and 220.5,
        // holding 120 from 250.5 to the end of the turn.
        if (!(angle_holder_relative <= 28.5f)) {
            if (angle_holder_relative <= 58.5f)
                angle_wheel_bottom_left += 4f * (angle_holder_relative - 28.5f);
            else if (angle_holder_relative <= 90f)
                angle_wheel_bottom_left += 120f;
            else if (angle_holder_relative <= 120f)
                angle_wheel_bottom_left += 120f + 4f * (angle_holder_relative - 90f);
            else if (angle_holder_relative <= 169.5f)
                angle_wheel_bottom_left += 240f;
            else if (angle_holder_relative <= 199.5f)
                angle_wheel_bottom_left += 240f + 4f * (angle_holder_relative - 169.5f);
            else if (angle_holder_relative <= 220.5f)
                angle_wheel_bottom_left += 0f;
            else if (angle_holder_relative <= 250.5f)
                angle_wheel_bottom_left += 4f * (angle_holder_relative - 220.5f);
            else if (angle_holder_relative <= 360f)
                angle_wheel_bottom_left += 120f;
        }

        // Top-left wheel ramps from the start of the turn (10 adds 40), holds 120 to 79, ramps to
        // 240 by 109, holds to 130, ramps to 360 by 160, adds nothing to 298.5, then ramps to 120
        // by 328.5.
        if (angle_holder_relative <= 30f)
            angle_wheel_top_left += 4f * angle_holder_relative;
        else if (angle_holder_relative <= 79f)
            angle_wheel_top_left += 120f;
        else if (angle_holder_relative <= 109f)
            angle_wheel_top_left += 120f + 4f * (angle_holder_relative - 79f);
        else if (angle_holder_relative <= 130f)
            angle_wheel_top_left += 240f;
        else if (angle_holder_relative <= 160f)
            angle_wheel_top_left += 240f + 4f * (angle_holder_relative - 130f);
        else if (!(angle_holder_relative <= 298.5f)) {
            if (angle_holder_relative <= 328.5f)
                angle_wheel_top_left += 4f * (angle_holder_relative - 298.5f);
            else if (angle_holder_relative <= 360f)
                angle_wheel_top_left += 120f;
        }

        // Top-right wheel: its last ramp starts at 349 and carries past 360. Near 0 the expression
        // 4 × (relative − 349) is the same angle modulo 360, together with the 120° base step of
        // the new band: at 10 it gives −1356, which draws like 84.
        if (angle_holder_relative <= 19.5f)
            angle_wheel_top_right += 4f * (angle_holder_relative - 349f);
        else if (angle_holder_relative < 40f)
            angle_wheel_top_right += 120f;
        else if (angle_holder_relative <= 70f)
            angle_wheel_top_right += 120f + 4f * (angle_holder_relative - 40f);
        else if (angle_holder_relative <= 208.5f)
            angle_wheel_top_right += 240f;
        else if (angle_holder_relative <= 238.5f)
            angle_wheel_top_right += 240f + 4f * (angle_holder_relative - 208.5f);
        else if (angle_holder_relative <= 270f)
            angle_wheel_top_right += 0f;
        else if (angle_holder_relative <= 300f)
            angle_wheel_top_right += 4f * (angle_holder_relative - 270f);
        else if (angle_holder_relative < 349f)
            angle_wheel_top_right += 120f;
        else if (angle_holder_relative >= 349f)
            angle_wheel_top_right += (120f + 4f * (angle_holder_relative - 349f));

    }

    /**
     * Model 25: the dial, hands, date and cap are drawn into a background-sized buffer. Each night
     * layer is drawn opaque with its day layer fading over it. The buffer is then drawn on screen
     * with the lens overlay on top.
     */
    private void drawTagHeuerAuaracerCaliber(float scale) {

        Calendar c = Calendar.getInstance();
        Color batchColor = batch.getColor();

        // Built on first use at the model's background size, like the model 15 buffer, and dropped
        // by resize and resume.
        if (mFrameBuffer == null) {

            mFrameBuffer = new FrameBuffer(Format.RGBA8888, BG_WIDTH, BG_HEIGHT, false);
            buffer = mFrameBuffer.getColorBufferTexture();
            buffer.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }

        camera = new OrthographicCamera(BG_WIDTH, BG_HEIGHT);
        camera.position.set(BG_WIDTH / 2, BG_HEIGHT / 2, 0);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        mFrameBuffer.begin();
        batch.begin();

        batchColor.a = 1f;
        batch.setColor(batchColor);

        // The night background goes in fully opaque, and the day background over it at 1 − scale,
        // so at full night only the night image shows. The hands below follow the same order, so
        // every texture here must be loaded.
        batch.draw(bg_night, MARGIN_BG_LEFT, MARGIN_BG_TOP, BG_WIDTH / 2, BG_HEIGHT / 2,
                BG_WIDTH, BG_HEIGHT, 1, 1, 0.0f, 0, 0, BG_WIDTH, BG_HEIGHT, false, false);

        batch.setShader(null);

        // The setShader(null) calls inside the buffer pass leave the default shader in place.
        batchColor.a = 1f - scale;
        batch.setColor(batchColor);
        batch.draw(bg, MARGIN_BG_LEFT, MARGIN_BG_TOP, BG_WIDTH / 2, BG_HEIGHT / 2,
                BG_WIDTH, BG_HEIGHT, 1, 1, 0.0f, 0, 0, BG_WIDTH, BG_HEIGHT, false, false);
        batch.setShader(null);

        batchColor.a = 1f;
        batch.setColor(batchColor);
        batch.draw(second_night, BG_WIDTH / 2 - SECOND_WIDTH / 2 + MARGIN_SECOND_LEFT,
                BG_HEIGHT / 2 - SECOND_HEIGHT / 2 + MARGIN_SECOND_TOP, SECOND_WIDTH / 2,
                SECOND_HEIGHT / 2, SECOND_WIDTH, SECOND_HEIGHT, 1, 1, -angle_second, 0,
                0, SECOND_WIDTH, SECOND_HEIGHT, false, false);

        batchColor.a = 1f - scale;
        batch.setColor(batchColor);
        batch.draw(second, BG_WIDTH / 2 - SECOND_WIDTH / 2 + MARGIN_SECOND_LEFT,
                BG_HEIGHT / 2 - SECOND_HEIGHT / 2 + MARGIN_SECOND_TOP, SECOND_WIDTH / 2,
                SECOND_HEIGHT / 2, SECOND_WIDTH, SECOND_HEIGHT, 1, 1, -angle_second, 0,
                0, SECOND_WIDTH, SECOND_HEIGHT, false, false);

        batchColor.a = 1f;
        batch.setColor(batchColor);
        // Today's date picture at full opacity and 1:1 inside the buffer.
        batch.draw(date[c.get(Calendar.DAY_OF_MONTH) - 1], BG_WIDTH / 2 - DATE_WIDTH / 2
                + MARGIN_DATE_LEFT, BG_HEIGHT / 2 - DATE_HEIGHT / 2 + MARGIN_DATE_TOP,
                DATE_WIDTH / 2, DATE_HEIGHT / 2, DATE_WIDTH, DATE_HEIGHT,
                1, 1, 0.0f, 0, 0, DATE_WIDTH, DATE_HEIGHT, false, false);

        batchColor.a = 1f;
        batch.setColor(batchColor);
        batch.draw(hour_night, BG_WIDTH / 2 - HOUR_WIDTH / 2 + MARGIN_HOUR_LEFT, BG_HEIGHT / 2
                - HOUR_HEIGHT / 2 + MARGIN_HOUR_TOP, HOUR_WIDTH / 2, HOUR_HEIGHT / 2,
                HOUR_WIDTH, HOUR_HEIGHT, 1, 1, -angle_hour, 0, 0, HOUR_WIDTH, HOUR_HEIGHT,
                false, false);

        batchColor.a = 1f - scale;
        batch.setColor(batchColor);
        batch.draw(hour, BG_WIDTH / 2 - HOUR_WIDTH / 2 + MARGIN_HOUR_LEFT, BG_HEIGHT / 2
                - HOUR_HEIGHT / 2 + MARGIN_HOUR_TOP, HOUR_WIDTH / 2, HOUR_HEIGHT / 2,
                HOUR_WIDTH, HOUR_HEIGHT, 1, 1, -angle_hour, 0, 0, HOUR_WIDTH, HOUR_HEIGHT,
                false, false);

        batchColor.a = 1f;
        batch.setColor(batchColor);

        batch.draw(minute_night, BG_WIDTH / 2 - MINUTE_WIDTH / 2 + MARGIN_MINUTE_LEFT,
                BG_HEIGHT / 2 - MINUTE_HEIGHT / 2 + MARGIN_MINUTE_TOP, MINUTE_WIDTH / 2,
                MINUTE_HEIGHT / 2,
                MINUTE_WIDTH, MINUTE_HEIGHT, 1, 1, -angle_minute, 0, 0, MINUTE_WIDTH,
                MINUTE_HEIGHT, false, false);

        batchColor.a = 1f - scale;
        batch.setColor(batchColor);
        batch.draw(minute, BG_WIDTH / 2 - MINUTE_WIDTH / 2 + MARGIN_MINUTE_LEFT, BG_HEIGHT / 2
                - MINUTE_HEIGHT / 2 + MARGIN_MINUTE_TOP, MINUTE_WIDTH / 2, MINUTE_HEIGHT / 2,
                MINUTE_WIDTH, MINUTE_HEIGHT, 1, 1, -angle_minute, 0, 0, MINUTE_WIDTH,
                MINUTE_HEIGHT, false, false);

        batchColor.a = 1f;
        batch.setColor(batchColor);

        batch.draw(timer_night, BG_WIDTH / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT, BG_HEIGHT / 2
                - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP, TIMER_WIDTH / 2, TIMER_HEIGHT / 2,
                TIMER_WIDTH, TIMER_HEIGHT, 1, 1, 0.0f, 0, 0, TIMER_WIDTH,
                TIMER_HEIGHT, false, false);

        batchColor.a = 1f - scale;
        batch.setColor(batchColor);
        batch.draw(timer, BG_WIDTH / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT, BG_HEIGHT / 2
                - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP, TIMER_WIDTH / 2, TIMER_HEIGHT / 2,
                TIMER_WIDTH, TIMER_HEIGHT, 1, 1, 0.0f, 0, 0, TIMER_WIDTH,
                TIMER_HEIGHT, false, false);

        batchColor.a = 1f;
        batch.setColor(batchColor);

        batch.end();
        mFrameBuffer.end();
        camera = new OrthographicCamera(width, height);
        camera.position.set(width / 2, height / 2, 0);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        // The shader is set and cleared at once, so the buffer is drawn with the default shader,
        // upright through flipY.
        batch.setShader(shader);
        batch.setShader(null);
        batch.draw(buffer, width / 2 - BG_WIDTH / 2 + MARGIN_BG_LEFT * ratio, height
                / 2 - BG_HEIGHT / 2 + MARGIN_BG_TOP * ratio, BG_WIDTH / 2.0f,
                BG_HEIGHT / 2.0f, BG_WIDTH, BG_HEIGHT, ratio, ratio, 0.0f, 0, 0, BG_WIDTH,
                BG_HEIGHT, false, true);
        batch.setShader(null);
        batchColor.a = 1f - scale;
        batch.setColor(batchColor);
        // The lens overlay fades with the day alpha and sits at its fixed offset over the date
        // area.
        batch.draw(lens_25, width / 2 - LENS_WIDTH_25 / 2 + MARGIN_LENS_LEFT_25 * ratio, height
                / 2 - LENS_HEIGHT_25 / 2 + MARGIN_LENS_TOP_25 * ratio, LENS_WIDTH_25 / 2,
                LENS_HEIGHT_25 / 2, LENS_WIDTH_25, LENS_HEIGHT_25,
                ratio, ratio, 0.0f, 0, 0, LENS_WIDTH_25, LENS_HEIGHT_25, false,
                false);
        batch.end();
        batchColor.a = 1f;
        batch.setColor(batchColor);

    }

    /**
     * Model 95: the seconds backing is drawn, then the batch is ended so the Barrel tape renders,
     * then the batch resumes for the background, hands and battery. The tape thus sits between the
     * backing and the dial.
     */
    public void drawHublotMasterpiece(float scale) {

        // Built once with the seconds margins and two tape images from the download folder, then
        // kept until resetAllTextures disposes it.
        if (mSecondBarrel == null)
            mSecondBarrel = new Barrel(
                    MARGIN_SECOND_LEFT, MARGIN_SECOND_TOP, Gdx.files.absolute(path + "second_tape.png"),
                    Gdx.files.absolute(path + "second_tape_night.png"));

        OrthographicCamera camera = new OrthographicCamera(width, height);
        camera.position.set(width / 2, height / 2, 0);
        camera.update();

        batch.setProjectionMatrix(camera.combined);
        Color color = batch.getColor();
        batch.begin();

        color.a = 1f;
        batch.setColor(color);

        batch.draw(secondBg,
                width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT * ratio, height / 2
                        - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP * ratio, TIMER_WIDTH / 2,
                TIMER_HEIGHT / 2, TIMER_WIDTH, TIMER_HEIGHT, ratio, ratio, 0.0f, 0, 0,
                TIMER_WIDTH, TIMER_HEIGHT, false, false);

        color.a = scale;
        batch.setColor(color);
        batch.draw(secondBgNight,
                width / 2 - TIMER_WIDTH / 2 + MARGIN_TIMER_LEFT * ratio, height / 2
                        - TIMER_HEIGHT / 2 + MARGIN_TIMER_TOP * ratio, TIMER_WIDTH / 2,
                TIMER_HEIGHT / 2, TIMER_WIDTH, TIMER_HEIGHT, ratio, ratio, 0.0f, 0, 0,
                TIMER_WIDTH, TIMER_HEIGHT, false, false);

        // Ending the batch flushes the backing before the Barrel renders, which keeps the layer
        // order.
        batch.end();

        color.a = scale;
        batch.setColor(color);
        // The Barrel gets the screen projection, the screen size, ratio, a colour whose alpha is
        // the night alpha, and the seconds angle.
        mSecondBarrel.render(camera.combined, width, height, ratio, color, angle_second);

        batch.begin();
        color.a = 1f;
        batch.setColor(color);

        batch.draw(bg,
                width / 2 - BG_WIDTH / 2 + MARGIN_BG_LEFT * ratio,
                height / 2 - BG_HEIGHT / 2 + MARGIN_BG_TOP * ratio, BG_WIDTH / 2,
                BG_HEIGHT / 2, BG_WIDTH, BG_HEIGHT,
                ratio,
                ratio, 0.0f, 0, 0, BG_WIDTH, BG_HEIGHT, false, false);

        color.a = scale;
        batch.setColor(color);
        batch.draw(bg_night,
                width / 2 - BG_WIDTH / 2 + MARGIN_BG_LEFT * ratio,
                height / 2 - BG_HEIGHT / 2 + MARGIN_BG_TOP * ratio, BG_WIDTH / 2,
                BG_HEIGHT / 2, BG_WIDTH, BG_HEIGHT,
                ratio,
                ratio, 0.0f, 0, 0, BG_WIDTH, BG_HEIGHT, false, false);

        color.a = 1f;
        batch.setColor(color);

        batch.draw(minute,
                width / 2 - MINUTE_WIDTH / 2 + MARGIN_MINUTE_LEFT * ratio,
                height / 2 - MINUTE_HEIGHT / 2 + MARGIN_MINUTE_TOP * ratio, MINUTE_WIDTH / 2,
                MINUTE_HEIGHT / 2, MINUTE_WIDTH, MINUTE_HEIGHT,
                ratio,
                ratio, -angle_minute, 0, 0, MINUTE_WIDTH, MINUTE_HEIGHT, false,
                false);

        color.a = scale;
        batch.setColor(color);

        batch.draw(minute_night,
                width / 2 - MINUTE_WIDTH / 2 + MARGIN_MINUTE_LEFT * ratio,
                height / 2 - MINUTE_HEIGHT / 2 + MARGIN_MINUTE_TOP * ratio, MINUTE_WIDTH / 2,
                MINUTE_HEIGHT / 2, MINUTE_WIDTH, MINUTE_HEIGHT,
                ratio,
                ratio, -angle_minute, 0, 0, MINUTE_WIDTH, MINUTE_HEIGHT, false,
                false);

        color.a = 1f;
        batch.setColor(color);

        batch.draw(hour,
                width / 2 - HOUR_WIDTH / 2 + MARGIN_HOUR_LEFT * ratio,
                height / 2 - HOUR_HEIGHT / 2 + MARGIN_HOUR_TOP * ratio, HOUR_WIDTH / 2,
                HOUR_HEIGHT / 2, HOUR_WIDTH, HOUR_HEIGHT,
                ratio,
                ratio, -angle_hour, 0, 0, HOUR_WIDTH, HOUR_HEIGHT, false,
                false);

        color.a = scale;
        batch.setColor(color);
        batch.draw(hour_night,
                width / 2 - HOUR_WIDTH / 2 + MARGIN_HOUR_LEFT * ratio,
                height / 2 - HOUR_HEIGHT / 2 + MARGIN_HOUR_TOP * ratio, HOUR_WIDTH / 2,
                HOUR_HEIGHT / 2, HOUR_WIDTH, HOUR_HEIGHT,
                ratio,
                ratio, -angle_hour, 0, 0, HOUR_WIDTH, HOUR_HEIGHT, false,
                false);

        color.a = 1f;
        batch.setColor(color);
        batch.draw(battery,
                width / 2 - BATTERY_WIDTH / 2 + MARGIN_BATTERY_LEFT * ratio,
                height / 2 - BATTERY_HEIGHT / 2 + MARGIN_BATTERY_TOP * ratio, BATTERY_WIDTH / 2,
                BATTERY_HEIGHT / 2, BATTERY_WIDTH, BATTERY_HEIGHT,
                ratio,
                ratio, -angle_battery, 0, 0, BATTERY_WIDTH, BATTERY_HEIGHT, false,
                false);

        color.a = scale;
        batch.setColor(color);
        batch.draw(battery_night,
                width / 2 - BATTERY_WIDTH / 2 + MARGIN_BATTERY_LEFT * ratio,
                height / 2 - BATTERY_HEIGHT / 2 + MARGIN_BATTERY_TOP * ratio, BATTERY_WIDTH / 2,
                BATTERY_HEIGHT / 2, BATTERY_WIDTH, BATTERY_HEIGHT,
                ratio,
                ratio, -angle_battery, 0, 0, BATTERY_WIDTH, BATTERY_HEIGHT, false,
                false);

        batch.end();
        color.a = 1f;
        batch.setColor(color);
    }

    /**
     * Model 98: a perpetual-calendar face. Month, weekday, date and tens-of-date rings go under
     * the background, then the leap-year, 24-hour, hour and minute hands over it, all through the
     * draw helper with their day and night pairs.
     */
    private void draw_AntoineMartinQuantiemePerpetuel(float scale) {
        int MONTH_WIDTH = 178;
        int MONTH_HEIGHT = 178;
        int MARGIN_MONTH_LEFT = 66;
        int MARGIN_MONTH_TOP = 92;

        int WEEK_DAY_WIDTH = 179;
        int WEEK_DAY_HEIGHT = 179;
        int MARGIN_WEEK_DAY_LEFT = -110;
        int MARGIN_WEEK_DAY_TOP = 94;

        int DAY_WIDTH = 19;
        int DAY_HEIGHT = 48;
        int MARGIN_DAY_LEFT = -119;
        int MARGIN_DAY_TOP = -3;

        int DATE_DOZEN_WIDTH = 181;
        int DATE_DOZEN_HEIGHT = 181;
        int MARGIN_DATE_DOZEN_LEFT = -109;
        int MARGIN_DATE_DOZEN_TOP = -95;

        int LEAP_YEAR_WIDTH = 16;
        int LEAP_YEAR_HEIGHT = 48;
        int MARGIN_LEAP_YEAR_LEFT = -22;
        int MARGIN_LEAP_YEAR_TOP = 129;

        Calendar c = Calendar.getInstance();
        // Hour hand: 30° an hour minus 90 plus half a degree a minute, so 3:30 gives 15. The
        // minute hand uses the same minus-90 offset.
        float hourAngle = c.get(Calendar.HOUR) * 30f - 90f + 0.5f * c.get(Calendar.MINUTE);
        float minuteAngle = 6 * c.get(Calendar.MINUTE) - 90 + (float) 0.1 * c.get(Calendar.SECOND);

        // Tens ring: 90° per tens digit, at rest for days 20 to 29. Day 5 gives −180 and day 31
        // gives 90.
        float dateDozenAngle = 90 * ((c.get(Calendar.DAY_OF_MONTH) / 10) - 2);
        // Units ring: 36° per units digit, at rest for a units digit of 9. Day 23 gives −216.
        float dateAngle = 36 * (c.get(Calendar.DAY_OF_MONTH) % 10 - 9);

        // Leap-year hand: 90° per year remainder minus 45, plus about 0.2466° per day of the year.
        // Remainder 2 on day 100 gives 180 − 45 + 24.66 ≈ 159.7.
        float leapYearAngle = (c.get(Calendar.YEAR) % 4) * 90 - 45f + (float)
                0.24657534 * c.get(Calendar.DAY_OF_YEAR);
        // 24-hour hand: 15° an hour from 06:00 plus a quarter degree a minute, so 06:00 gives 0
        // and 18:00 gives 180.
        float dayAngle = 15 * (c.get(Calendar.HOUR_OF_DAY) - 6) + 0.25f * c.get(Calendar.MINUTE);

        // Weekday ring is at rest on Monday; Sunday gives about −51.4 and Saturday about 257.1.
        float weekDayAngle = (360f / 7f) * (c.get(Calendar.DAY_OF_WEEK) - 2);
        // Month ring: 30° per month from February, so January gives −30 and March 30.
        float monthAngle = 360f / 12f * (c.get(Calendar.MONTH) - 1);

        OrthographicCamera camera = new OrthographicCamera(width, height);
        camera.position.set(width / 2, height / 2, 0);
        camera.update();

        batch.setProjectionMatrix(camera.combined);

        batch.begin();

        // The rings are drawn first so the background, drawn next, covers all but their visible
        // windows.
        draw(month, month_night, monthAngle, MONTH_WIDTH, MONTH_HEIGHT, MARGIN_MONTH_LEFT,
                MARGIN_MONTH_TOP, scale);
        draw(week_day, week_day_night, weekDayAngle, WEEK_DAY_WIDTH, WEEK_DAY_HEIGHT,
                MARGIN_WEEK_DAY_LEFT, MARGIN_WEEK_DAY_TOP, scale);
        draw(dateRound, dateRoundNight, dateAngle, DATE_WIDTH, DATE_HEIGHT,
                MARGIN_DATE_LEFT, MARGIN_DATE_TOP, scale);
        draw(date_dozen, date_dozen_night, dateDozenAngle, DATE_DOZEN_WIDTH, DATE_DOZEN_HEIGHT,
                MARGIN_DATE_DOZEN_LEFT, MARGIN_DATE_DOZEN_TOP, scale);
        // Background with angle 0 through the same helper, so its night copy fades in like the
        // rest.
        draw(bg, bg_night, 0, BG_WIDTH, BG_HEIGHT, MARGIN_BG_LEFT, MARGIN_BG_TOP, scale);
        draw(leap_year, leap_year_night, leapYearAngle, LEAP_YEAR_WIDTH, LEAP_YEAR_HEIGHT,
                MARGIN_LEAP_YEAR_LEFT,
                MARGIN_LEAP_YEAR_TOP, scale);
        draw(day, day_night, dayAngle, DAY_WIDTH, DAY_HEIGHT, MARGIN_DAY_LEFT, MARGIN_DAY_TOP,
                scale);
        draw(hour, hour_night, hourAngle, HOUR_WIDTH, HOUR_HEIGHT, MARGIN_HOUR_LEFT,
                MARGIN_HOUR_TOP, scale);
        draw(minute, minute_night, minuteAngle, MINUTE_WIDTH, MINUTE_HEIGHT,
                MARGIN_MINUTE_LEFT,
                MARGIN_MINUTE_TOP, scale);

        batch.end();

    }

    /**
     * Draws a day texture with the batch's current alpha, then the night texture over it at the
     * given night alpha, both centred on the screen plus margin × ratio and turned by the negated
     * angle. It restores alpha 1 at the end, so the next call's day layer starts opaque. Neither
     * texture may be null.
     */
    public void draw(Texture day, Texture night, float angle, int w, int h, int left, int top,
            float scale) {
        Color color = batch.getColor();
        // The day layer uses whatever alpha the batch holds on entry; after any earlier call of
        // this helper that is 1.
        batch.draw(day,
                width / 2 - w / 2 + left * ratio,
                height / 2 - h / 2 + top * ratio, w / 2,
                h / 2, w, h,
                ratio,
                ratio, -angle, 0, 0, w, h, false,
                false);

        // The night layer ignores the sensor mode and always draws at the night alpha.
        color.a = scale;
        batch.setColor(color);
        batch.draw(night,
                width / 2 - w / 2 + left * ratio,
                height / 2 - h / 2 + top * ratio, w / 2,
                h / 2, w, h,
                ratio,
                ratio, -angle, 0, 0, w, h, false,
                false);

        color.a = 1f;
        batch.setColor(color);

    }

    /**
     * Builds the lens shader for models 15 and 25 from bundled vertex and fragment sources. The
     * fragment file is chosen by whether the GL renderer string names one particular GPU family,
     * checked in lower and capitalised form.
     */
    private void loadShader() {
        GL20 gl = Gdx.graphics.getGL20();
        if (gl != null) {

            // The renderer string is queried once for each spelling.
            if (!gl.glGetString(GL20.GL_RENDERER).contains("Mali")
                    && !gl.glGetString(GL20.GL_RENDERER).contains("mali")) {
                if (state.model_id == 15) {
                    shader = new ShaderProgram(Gdx.files.internal("shader/default.vert")
                            .readString(), Gdx.files
                            .internal("shader/lensbg.frag").readString());
                }

                else if (state.model_id == 25) {
                    shader = new ShaderProgram(Gdx.files.internal("shader/default.vert")
                            .readString(), Gdx.files
                            .internal("shader/lensbg_25.frag").readString());
                }
            } else {
                if (state.model_id == 15) {
                    shader = new ShaderProgram(Gdx.files.internal("shader/default.vert")
                            .readString(), Gdx.files
                            .internal("shader/lensMali.frag").readString());
                } else if (state.model_id == 25) {
                    shader = new ShaderProgram(Gdx.files.internal("shader/default.vert")
                            .readString(), Gdx.files
                            .internal("shader/lensMali_25.frag").readString());
                }
            }

            // A failed compile throws with the shader log, which ends loadResources and the frame
            // that called it.
            if (!shader.isCompiled())
                throw new IllegalArgumentException("couldn't compile shader: "
                        + shader.getLog());
        }

    }

    /**
     * Disposes every GPU texture, font, shader, text drawer and barrel so a model switch does not
     * keep the previous model's images. It also clears resInited so that checkState reloads.
     */
    public void resetAllTextures() {

        // reset always returns null, so this form disposes and clears in one step. The later lines
        // reach the same result in two steps.
        bg = reset(bg);
        month = reset(month);
        month_night = reset(month_night);
        leap_year = reset(leap_year);
        leap_year_night = reset(leap_year_night);
        week_day = reset(week_day);
        week_day_night = reset(week_day_night);
        day = reset(day);
        day_night = reset(day_night);
        date_dozen = reset(date_dozen);
        date_dozen_night = reset(date_dozen_night);
        dayOfWeekRound = reset(dayOfWeekRound);
        dayOfWeekRoundNight = reset(dayOfWeekRoundNight);
        secondBg = reset(secondBg);
        secondBgNight = reset(secondBgNight);
        dateRound = reset(dateRound);
        dateRoundNight = reset(dateRoundNight);

        // Some fields are handled twice further down; the second pass finds null, and reset then
        // does nothing.
        reset(hourTzNight);
        hourTzNight = null;

        reset(dateLeft);
        dateLeft = null;
        reset(dateLeftNight);
        dateLeftNight = null;
        reset(dateRight);
        dateRight = null;
        reset(dateRightNight);
        dateRightNight = null;
        reset(second);
        second = null;
        reset(minute);
        minute = null;
        reset(hour);
        hour = null;
        reset(timer);
        timer = null;
        reset(battery);
        battery = null;
        reset(battery_night);
        battery_night = null;
        reset(date_1);
        date_1 = null;
        reset(date_2);
        date_2 = null;
        reset(date_hand);
        date_hand = null;
        reset(moon);
        moon = null;
        reset(lens_25);
        lens_25 = null;
        // date_hand and moon repeat here; they are already null, so these calls only assign null
        // again.
        reset(date_hand);
        date_hand = null;
        reset(date_hand_night);
        date_hand_night = null;
        reset(moon);
        moon = null;
        reset(hourTz);
        hourTz = null;
        reset(dn);
        dn = null;
        reset(triangle);
        triangle = null;
        reset(triangleNight);
        triangleNight = null;
        reset(leap_year_round);
        leap_year_round = null;
        reset(leap_year_round_night);
        leap_year_round_night = null;
        reset(bg_night);
        bg_night = null;
        reset(second_night);
        second_night = null;
        reset(hour_night);
        hour_night = null;
        reset(minute_night);
        minute_night = null;
        reset(timer_night);
        timer_night = null;
        reset(battery_night);
        battery_night = null;
        reset(lens_night_25);
        lens_night_25 = null;

        reset(body);
        body = null;
        reset(holder);
        holder = null;
        reset(wheel_top_left);
        wheel_top_left = null;
        reset(wheel_top_right);
        wheel_top_right = null;
        reset(wheel_bottom_left);
        wheel_bottom_left = null;
        reset(wheel_bottom_right);
        wheel_bottom_right = null;

        reset(week_day);
        week_day = null;
        reset(week_day_night);
        week_day_night = null;
        reset(day);
        day = null;
        reset(day_night);
        day_night = null;
        reset(date_dozen);
        date_dozen = null;
        reset(date_dozen_night);
        date_dozen_night = null;
        reset(dateRound);
        dateRound = null;
        reset(dateRoundNight);
        dateRoundNight = null;
        reset(leap_year);
        leap_year = null;
        reset(leap_year_night);
        leap_year_night = null;

        // The seven-slot weekday array is kept and only its entries are cleared, while the date
        // and number arrays below are dropped entirely.
        if (day_of_week != null) {
            for (int i = 0; i < day_of_week.length; i++) {
                reset(day_of_week[i]);
                day_of_week[i] = null;
            }
        }

        // Each date picture is disposed before the array is dropped, so all 31 textures are freed.
        if (date != null) {
            for (int i = 0; i < date.length; i++) {
                reset(date[i]);
                date[i] = null;
            }
            date = null;
        }

        if (number != null) {
            for (int i = 0; i < number.length; i++) {
                reset(number[i]);
                number[i] = null;
            }
            number = null;
        }

        // Text drawers, the Barrel tape, the font (which owns its texture) and the shader hold GPU
        // resources of their own and are disposed here as well.
        if (mMonth != null) {
            mMonth.dispose();
            mMonth = null;
        }

        if (mDate != null) {
            mDate.dispose();
            mDate = null;
        }

        if (mDayOfWeek != null) {
            mDayOfWeek.dispose();
            mDayOfWeek = null;
        }

        if (mSecondBarrel != null) {
            mSecondBarrel.dispose();
            mSecondBarrel = null;
        }

        // The font was created with setOwnsTexture(true), so dispose frees its texture too.
        if (font != null) {
            font.dispose();
            font = null;
        }

        if (shader != null) {
            shader.dispose();
            shader = null;
        }

        // Signals checkState that a reload is needed before the next frame draws.
        resInited = false;
    }

    /**
     * Disposes the texture if there is one and always returns null, so callers can write field =
     * reset(field).
     */
    public Texture reset(Texture texture) {
        if (texture != null)
            texture.dispose();
        return null;
    }

    /**
     * Light sensor listener that only copies the latest reading into the painter's lightLevel;
     * render does the smoothing.
     */
    private class LightSensorReceiver implements SensorEventListener {
        /**
         * Tracks registration so resume does not register twice and pause or dispose only
         * unregister a listener that is registered.
         */
        private boolean isActive = false;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // For a light sensor the first value is the illuminance in lux, and it overwrites
            // lightLevel on every event.
            lightLevel = event.values[0];
        }
    }

}
