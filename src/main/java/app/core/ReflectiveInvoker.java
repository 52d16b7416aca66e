/*
 * Calls methods on a target object by reflection, looked up by name, and times each call in
 * milliseconds, reporting the result through the callback. close and sendEvent turn any failure
 * into a wo3 carrying a code, while executeXss reports the failure and returns null. Each instance
 * method is synchronized, so calls on one invoker never overlap. encodeToBase64 wraps bytes in a
 * message built through le and returns its Base64 text.
 */
package app.core;

import android.util.Base64;
import android.view.MotionEvent;

import dramerex.au0;
import dramerex.le;
import dramerex.qq;
import dramerex.sq;
import dramerex.v6;
import dramerex.wi0;
import dramerex.wo3;

import java.util.HashMap;
import java.util.Map;

public final class ReflectiveInvoker {
    public Object callback;
    public boolean enabled;
    public Object listener;
    public Object target;

    public ReflectiveInvoker(Object target, Object listener, Object callback, boolean enabled) {
        this.target = target;
        this.listener = listener;
        this.callback = callback;
        this.enabled = enabled;
    }

    public synchronized void close() throws wo3 {
        try {
            long timestamp = System.currentTimeMillis();
            // getDeclaredMethod finds only methods declared on the target's exact class, not
            // inherited ones, so a close that is only inherited fails here.
            this.target.getClass().getDeclaredMethod("close", null).invoke(this.target, null);
            ((v6) this.callback).a.a(3001, System.currentTimeMillis() - timestamp, null, null);
            new SettableResult().set(Boolean.TRUE);
        } catch (Exception e) {
            // Any failure, including one from the timing report, becomes wo3 with code 2003.
            throw new wo3(2003, e);
        }
    }

    public synchronized void sendEvent(MotionEvent event) throws wo3 {
        try {
            long timestamp = System.currentTimeMillis();
            ((wi0) this.listener).getClass();
            HashMap<String, Object> hashMap = new HashMap<>();
            // The map passed to he holds a fresh Throwable, a null aid and the event.
            hashMap.put("t", new Throwable());
            hashMap.put("aid", null);
            hashMap.put("evt", event);
            this.target.getClass().getDeclaredMethod("he", Map.class).invoke(this.target, hashMap);
            ((v6) this.callback).a.a(3003, System.currentTimeMillis() - timestamp, null, null);
            new SettableResult().set(Boolean.TRUE);
        } catch (Exception e) {
            throw new wo3(2005, e);
        }
    }

    public synchronized byte[] executeXss(HashMap map) {
        long timestamp = System.currentTimeMillis();
        try {
            // The first map argument is passed as null.
            return (byte[]) this.target.getClass().getDeclaredMethod("xss", Map.class, Map.class).invoke(this.target, null, map);
        } catch (Exception e) {
            ((v6) this.callback).a(2007, System.currentTimeMillis() - timestamp, e);
            return null;
        }
    }

    public static String encodeToBase64(byte[] bytes) {
        // Null input gives null output, and nothing is built.
        if (bytes == null) {
            return null;
        }

        au0 builder = le.o();
        builder.b();

        le message = (le) builder.b;
        le.d(message, ListUtils.forNumber(5));

        le.c(message, le.b(message) | 4);
        qq data = sq.a(bytes, 0, bytes.length);
        builder.b();
        ((le) builder.b).a(data);

        return Base64.encodeToString(((le) builder.a()).a(), 11);
    }

    public ReflectiveInvoker() {
    }
}
