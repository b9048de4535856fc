// Stand-in for AndEngine's Engine: keeps the scene, camera, update handlers and managers, and delivers accelerometer readings. It draws nothing.
package org.andengine.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
    // All fields are private: WaterRippleEffect subclasses Engine anonymously and uses its own outer names inside.
    private final EngineOptions mEngineOptions;
    private final SmoothCamera mCamera;
    private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final TextureManager mTextureManager = new TextureManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final ShaderProgramManager mShaderProgramManager = new ShaderProgramManager();
    private Scene mScene;
    private boolean mRunning;

    private IAccelerationListener mAccelerationListener;
    private final AccelerationData mAccelerationData = new AccelerationData();
    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(final SensorEvent pEvent) {
            final IAccelerationListener listener = Engine.this.mAccelerationListener;
            if (listener != null) {
                Engine.this.mAccelerationData.setAccuracy(pEvent.accuracy);
                Engine.this.mAccelerationData.setValues(pEvent.values);
                listener.onAccelerationChanged(Engine.this.mAccelerationData);
            }
        }

        @Override
        public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
            final IAccelerationListener listener = Engine.this.mAccelerationListener;
            if (listener != null) {
                Engine.this.mAccelerationData.setAccuracy(pAccuracy);
                listener.onAccelerationAccuracyChanged(Engine.this.mAccelerationData);
            }
        }
    };

    public Engine(final EngineOptions pEngineOptions) {
        this.mEngineOptions = pEngineOptions;
        this.mCamera = pEngineOptions.getCamera();
    }

    public EngineOptions getEngineOptions() {
        return this.mEngineOptions;
    }

    public SmoothCamera getCamera() {
        return this.mCamera;
    }

    public Scene getScene() {
        return this.mScene;
    }

    public void setScene(final Scene pScene) {
        this.mScene = pScene;
    }

    public void start() {
        this.mRunning = true;
    }

    public void stop() {
        this.mRunning = false;
    }

    public boolean isRunning() {
        return this.mRunning;
    }

    public void setSurfaceSize(final int pSurfaceWidth, final int pSurfaceHeight) {
        this.mCamera.setSurfaceSize(pSurfaceWidth, pSurfaceHeight);
    }

    /**
     * Handlers are only stored in this stub and nothing calls their onUpdate, whereas AndEngine's
     * engine updates every registered handler on each frame.
     */
    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.add(pUpdateHandler);
    }

    public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.remove(pUpdateHandler);
    }

    public List<IUpdateHandler> getUpdateHandlers() {
        return Collections.unmodifiableList(this.mUpdateHandlers);
    }

    public TextureManager getTextureManager() {
        return this.mTextureManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return this.mVertexBufferObjectManager;
    }

    public ShaderProgramManager getShaderProgramManager() {
        return this.mShaderProgramManager;
    }

    /** Draws nothing. */
    public void onDrawFrame(final GLState pGLState) throws InterruptedException {
    }

    /** Returns false when the device has no accelerometer. */
    public boolean enableAccelerationSensor(final Context pContext, final IAccelerationListener pAccelerationListener) {
        final SensorManager sensorManager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
        final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            return false;
        }
        sensorManager.unregisterListener(this.mSensorEventListener);
        this.mAccelerationListener = pAccelerationListener;
        sensorManager.registerListener(this.mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        return true;
    }

    /** Returns false when the device has no accelerometer. */
    public boolean disableAccelerationSensor(final Context pContext) {
        final SensorManager sensorManager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            return false;
        }
        sensorManager.unregisterListener(this.mSensorEventListener);
        this.mAccelerationListener = null;
        return true;
    }
}
