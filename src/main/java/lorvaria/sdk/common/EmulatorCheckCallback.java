/*
 * Callback receiving the name of an emulator found by detection.
 */
package lorvaria.sdk.common;

/**
 * 模拟器检测回调
 */
public interface EmulatorCheckCallback {
    void findEmulator(String emulatorName);
}
