/*
 * Stand-in for a class of Android 17's framework, which Robolectric's Android 15 lacks: OkHttp's
 * Android platform names it in a catch clause of its Android 17 socket adapter, used only from
 * SDK 37 on, yet the JVM's verifier loads it as soon as OkHttp starts (Android's own runtime does
 * not). Robolectric's class loader finds it here for the tests and the start command.
 */
package android.net.ssl;

public class InvalidEchDataException extends java.io.IOException {
}
