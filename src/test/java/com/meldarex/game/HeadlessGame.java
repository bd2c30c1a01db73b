/*
 * Starts the game on libGDX's headless backend and gives tests a way to run steps on its render
 * thread. The constructor installs a GL mock and points preferences at a fresh folder under
 * target. It overrides create so a fixed-size graphics and a processor-keeping input are set
 * before the game builds anything. call posts a step with postRunnable, blocks until a frame has
 * run it, and rethrows any failure as an AssertionError. run, waitFor, input and tap are all built
 * on call, while field reads private state by reflection up the class chain.
 */
package com.meldarex.game;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.meldarex.game.interfaces.PlatformControllerAdapter;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs MyGdxGame on libGDX's headless backend, with a mocked GL, a 480 x 800 screen, an input that
 * keeps its processor and a spied platform controller; test steps run on the game's own thread.
 */
public class HeadlessGame {
    /**
     * A spy calls through to the real adapter, so platform calls such as toasts, ads and the
     * rating reminder still run and can be verified.
     */
    public final PlatformControllerAdapter controller = spy(new PlatformControllerAdapter());
    /**
     * Lets a test await the game quitting; it is counted down only after disposal has finished.
     */
    public final CountDownLatch disposed = new CountDownLatch(1);
    public final MyGdxGame game;

    public HeadlessGame() {
        // Installed before the application starts, so the game's GL calls land on the mock.
        Gdx.gl = Gdx.gl20 = mockGL();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Given relative to the user home directory, so it resolves to a new random folder under
        // target; saved settings never carry over from one run to the next.
        config.preferencesDirectory = Paths.get(System.getProperty("user.home"))
                .relativize(Paths.get("target", "prefs-" + UUID.randomUUID()).toAbsolutePath()).toString();
        game = new MyGdxGame(controller) {
            @Override
            public void create() {
                // stubOnly keeps Mockito from recording every per-frame call, and all methods
                // except the four sizes fall through to the backend's graphics.
                Graphics graphics = mock(Graphics.class, withSettings().stubOnly().defaultAnswer(delegatesTo(Gdx.graphics)));
                doReturn(480).when(graphics).getWidth();
                doReturn(800).when(graphics).getHeight();
                doReturn(480).when(graphics).getBackBufferWidth();
                doReturn(800).when(graphics).getBackBufferHeight();
                Gdx.graphics = graphics;
                // Tests compare the input processor with stages to learn which screen or dialog is
                // active, so it must be stored.
                Gdx.input = new MockInput() {
                    private InputProcessor processor;

                    @Override
                    public void setInputProcessor(InputProcessor processor) {
                        this.processor = processor;
                    }

                    @Override
                    public InputProcessor getInputProcessor() {
                        return processor;
                    }
                };
                // Runs after the swaps, so the game builds its viewports and stages at 480 x 800.
                super.create();
            }

            @Override
            public void dispose() {
                super.dispose();
                // Counted down after super.dispose, so a waiter sees the game fully disposed.
                disposed.countDown();
            }
        };
        // Starts the game loop on its own thread; the constructor returns without waiting for
        // create.
        new HeadlessApplication(game, config);
    }

    static GL20 mockGL() {
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        // Non-zero shader and program ids, with compile status written as 1 for any query, let
        // shaders compile.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        doAnswer(invocation -> ((IntBuffer) invocation.getArgument(2)).put(0, 1))
                .when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        // Program queries write 1 only for the link status and 0 for all others, so links succeed
        // and no active attributes or uniforms are reported.
        doAnswer(invocation -> ((IntBuffer) invocation.getArgument(2))
                .put(0, (int) invocation.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        return gl;
    }

    /** Runs the step on the game's thread between two frames and gives its result. */
    public <T> T call(Callable<T> step) {
        // Slot 0 holds the step's result and slot 1 anything it threw.
        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[2];
        Gdx.app.postRunnable(() -> {
            try {
                result[0] = step.call();
            } catch (Throwable t) {
                result[1] = t;
            }
            done.countDown();
        });
        try {
            // Waits at most 20 seconds. Called from the game thread itself, it would wait on its
            // own frame until this timeout.
            if (!done.await(20, TimeUnit.SECONDS)) {
                throw new AssertionError("The game thread did not run the step.");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (result[1] != null) {
            // Failures inside the step, assertion errors included, come back wrapped in one
            // AssertionError.
            throw new AssertionError(result[1]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    public void run(Runnable step) {
        // A step without a result, run the same way.
        call(() -> {
            step.run();
            return null;
        });
    }

    /** Waits, frame after frame, until the condition holds on the game's thread. */
    public void waitFor(Callable<Boolean> condition, float seconds) {
        // Each check is a separate call, so the condition runs between frames. The 20 ms sleep
        // lets frames pass between checks.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!call(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting.");
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public InputProcessor input() {
        // Read on the game thread, where stages swap it.
        return call(() -> Gdx.input.getInputProcessor());
    }

    /** Presses and releases the pointer on the centre of the actor, on the game's thread. */
    public void tap(Actor actor) {
        run(() -> {
            Stage stage = actor.getStage();
            // The actor's centre is mapped from local to stage to screen coordinates; an actor not
            // on a stage fails the step.
            Vector2 point = stage.stageToScreenCoordinates(
                    actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            stage.touchDown((int) point.x, (int) point.y, 0, 0);
            stage.touchUp((int) point.x, (int) point.y, 0, 0);
        });
    }

    /** A private field of the object or of one of its superclasses. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) {
        // The first declaration found walking up wins, so a subclass field hides a superclass
        // field of the same name.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // No class in the chain declares the name.
        throw new AssertionError("No field " + name);
    }
}
