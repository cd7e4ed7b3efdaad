// Stand-in for an Answers custom event (not served): a name and its attributes, for Logcat.
package com.crashlytics.android.answers;

public class CustomEvent {
    private final StringBuilder text;

    public CustomEvent(String name) {
        text = new StringBuilder(name);
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        text.append(' ').append(key).append('=').append(value);
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        text.append(' ').append(key).append('=').append(value);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
