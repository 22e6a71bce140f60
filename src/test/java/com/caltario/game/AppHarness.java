package com.caltario.game;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.caltario.game.util.ScreenEnum;
import com.caltario.game.util.ScreenManager;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the app as Android does (the main menu from its launcher intent, the editor from the main
 * menu's intent) and plays the device's part: a mocked GPU, frames and touches on the editor's view.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * This is the surface size given to onSurfaceChanged. The tap helpers turn drawing y into
     * touch y with HEIGHT.
     */
    static final int WIDTH = 1600, HEIGHT = 900;
    static final String DEVICE_ID = "test-device";
    static final String SKU = "com.accircuitanalyzer.unlock";
    private static GL20 gpu;

    MainMenuActivity menu;
    AndroidLauncher launcher;
    AndroidGraphics graphics;
    private final GL10 gl10 = mock(GL10.class);

    @Before
    public void newDevice() {
        // Every test runs as this device. trialStarted writes the trial under this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
        // Each test starts like a fresh install, with no trial dates stored and no purchase
        // recorded.
        FirebaseDatabase.getInstance().getReference("users").setValue(null);
        BillingProcessor.recordTestPurchase(null);
    }

    /**
     * Stores the trial's start as the database holds it, daysAgo days before now.
     */
    static void trialStarted(int daysAgo) {
        // 24L makes the product a long. 30 days is 2,592,000,000 ms, which is past the int range.
        Date start = new Date(System.currentTimeMillis() - daysAgo * 24L * 60 * 60 * 1000);
        FirebaseDatabase.getInstance().getReference("users").child(DEVICE_ID).child("creationDate")
                .setValue(new SimpleDateFormat("ddMMyyyyhhmmss", Locale.US).format(start));
    }

    MainMenuActivity startMainMenu() {
        // A launcher intent starts the menu the way the home screen would.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainMenuActivity.class);
        menu = Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
        return menu;
    }

    /**
     * Presses the main menu's "open editor" and starts the editor with the intent it sent.
     */
    CircuitEditorScreen openEditor() {
        menu.findViewById(R.id.gotoEditorButton).performClick();
        // The editor gets the intent the menu sent, so its unlock and trial extras match the
        // menu's.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        launcher = Robolectric.buildActivity(AndroidLauncher.class, intent).setup().get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        // From here on, every GL call goes to the mock.
        Gdx.gl = Gdx.gl20 = gpu();
        // This gives the game its WIDTH by HEIGHT surface.
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
        // the editor's state is static and outlives an earlier test
        SharedVariables.dialogOpen = SharedVariables.goHome = SharedVariables.clearCircuit = false;
        SharedVariables.run_circuit = SharedVariables.displayResults = SharedVariables.freeze_screen = false;
        SharedVariables.keypad_open = SharedVariables.holding_keyboard = SharedVariables.touching_keyboard_region = false;
        SharedVariables.key_held = 'u';
        SharedVariables.selected_id = -1;
        SharedVariables.selected_ports.clear();
        SharedVariables.connections.clear();
        SharedVariables.sysErrors.clear();
        SharedVariables.cs = new Connection();
        SharedVariables.ch = new Connection();
        // One frame lets the editor render once with the reset state before a test touches it.
        frame();
        return editor();
    }

    CircuitEditorScreen startEditor() {
        startMainMenu();
        return openEditor();
    }

    CaltaRio game() {
        return (CaltaRio) launcher.getApplicationListener();
    }

    CircuitEditorScreen editor() {
        return (CircuitEditorScreen) game().getScreen();
    }

    private static GL20 gpu() {
        // One static mock serves every test and is created only once.
        if (gpu == null) {
            gpu = mock(GL20.class);
            // Non-zero handles let shaders, programs and textures be created against the mock.
            when(gpu.glCreateShader(anyInt())).thenReturn(1);
            when(gpu.glCreateProgram()).thenReturn(1);
            when(gpu.glGenTexture()).thenReturn(1);
            when(gpu.glGetString(anyInt())).thenReturn("");
            // Writing 1 at index 0 reports success, so shader compile and program link checks
            // pass.
            doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1))
                    .when(gpu).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
            doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1))
                    .when(gpu).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        }
        return gpu;
    }

    void frame() {
        graphics.onDrawFrame(gl10);
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    private void touchEvent(int action, float x, float y) {
        long time = android.os.SystemClock.uptimeMillis();
        // Down time and event time are the same. hold times the press with sleeps between frames
        // instead.
        graphics.getView().dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /**
     * x and y are screen pixels, y from the top, as Gdx.input reports them.
     */
    void down(float x, float y) {
        touchEvent(MotionEvent.ACTION_DOWN, x, y);
        // A frame after each event lets the game read the input.
        frame();
    }

    void move(float x, float y) {
        touchEvent(MotionEvent.ACTION_MOVE, x, y);
        frame();
    }

    void up(float x, float y) {
        touchEvent(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    void tap(float x, float y) {
        down(x, y);
        up(x, y);
    }

    /**
     * Keeps the finger down long enough for the editor to select what is under it.
     */
    void hold(float x, float y) throws InterruptedException {
        down(x, y);
        // Six frames 30 ms apart keep the finger down for at least 180 ms.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(30);
            frame();
        }
        up(x, y);
    }

    /**
     * Taps one of the component bar's slots: 0 to 5 are the parts, and counted from the right,
     * run is -1, home -2, clear -3, save -4 and open -5.
     */
    void tapBar(int slot) {
        // Negative slots count from the right. Slot -1 is centred at WIDTH - 0.5 comp_size, and
        // slot 2 at 2.5 comp_size.
        float x = slot >= 0 ? (slot + 0.5f) * ConstHandler.comp_size : WIDTH + (slot + 0.5f) * ConstHandler.comp_size;
        // Touch y counts from the top, so comp_size / 2 is the middle of the bar along the top
        // edge.
        tap(x, ConstHandler.comp_size / 2);
    }

    /**
     * Taps slot 0 to 3 of the element menu on the right edge, counted from the bottom: value,
     * rotate left, rotate right, delete.
     */
    void tapElementMenu(int slot) {
        // Touch y counts from the top, so HEIGHT minus half a slot is the lowest slot.
        tap(WIDTH - ConstHandler.element_menu_bar_size / 2,
                HEIGHT - (slot + 0.5f) * ConstHandler.element_menu_bar_size);
    }

    /**
     * Taps the centre of the element, given in drawing coordinates.
     */
    void tapCentre(ElementObject element) {
        // Drawing y counts from the bottom, so HEIGHT minus it gives touch y.
        tap(element.getPositionReal().x, HEIGHT - element.getPositionReal().y);
    }

    void holdCentre(ElementObject element) throws InterruptedException {
        hold(element.getPositionReal().x, HEIGHT - element.getPositionReal().y);
    }

    /**
     * Taps the port's circle, drawn a port radius outside the element.
     */
    void tapPort(ElementObject element, int port) {
        // Port 0's circle lies at rotation + 90 degrees from its connect point, and port 1's at
        // rotation - 90.
        float sign = port == 0 ? 1 : -1;
        double angle = Math.toRadians(element.getRotation() + sign * 90);
        float x = element.getConnectPointLoc(port).x + ConstHandler.port_rad * (float) Math.cos(angle);
        float y = element.getConnectPointLoc(port).y + ConstHandler.port_rad * (float) Math.sin(angle);
        tap(x, HEIGHT - y);
    }

    /**
     * Presses a key of the keypad: a digit, '.', 'b' (backspace) or 'a' (the angle button).
     */
    void key(char key) {
        float left = WIDTH - ConstHandler.keyboard_w;
        if (key == 'a') {
            // The angle button is centred on the keypad's width, a quarter of an exit button above
            // the screen's bottom edge.
            tap(WIDTH - ConstHandler.keyboard_w / 2f, HEIGHT - ConstHandler.exit_button_size / 4f);
            return;
        }
        String[] rows = {".0b", "789", "456", "123"};
        for (int j = 0; j < rows.length; j++) {
            int i = rows[j].indexOf(key);
            if (i >= 0) {
                // y here is a drawing coordinate. The rows start at HEIGHT - keyboard_h and go up,
                // with row 0 (".0b") lowest.
                float y = HEIGHT - ConstHandler.keyboard_h + (j + 0.5f) * ConstHandler.keyboard_h / 4f;
                tap(left + (i + 0.5f) * ConstHandler.keyboard_w / 3f, HEIGHT - y);
            }
        }
    }

    void keys(String keys) {
        for (char key : keys.toCharArray()) {
            key(key);
        }
    }

    /**
     * Loads a circuit into the editor as the saves screen opens one.
     */
    void load(String circuit) {
        // This is the same call the saves screen makes, so the editor is replaced and rebuilt with
        // the circuit.
        ScreenManager.getInstance().showScreen(ScreenEnum.CIRCUIT_EDITOR, game(), circuit);
        frame();
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Presses a button of the latest dialog; the game hears of it on the next frame.
     */
    void answer(int which) {
        latestDialog().getButton(which).performClick();
        // This runs the work the click posted on the main looper before the frame that reads the
        // answer.
        shadowOf(Looper.getMainLooper()).idle();
        frame();
    }

    void saveAs(String name) {
        tapBar(-4);
        // The dialog's view is the name field.
        EditText input = (EditText) shadowOf(latestDialog()).getView();
        input.setText(name);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    ElementObject element(String name) {
        // This returns the first element with the name, or null when there is none.
        for (ElementObject element : SharedVariables.elementsHandler.getElementsList()) {
            if (element.getName().equals(name)) {
                return element;
            }
        }
        return null;
    }
}
