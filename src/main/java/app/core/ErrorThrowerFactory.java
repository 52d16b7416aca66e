/*
 * Holds static helpers that each build a message by concatenating their arguments and then throw
 * one specific exception type, plus an instance side whose kind selects behaviour. Kinds 6 to 10
 * choose convert cases and 14 to 21 choose createCollection cases, and any other value falls
 * through to each switch's default. The two methods share one kind field, so an instance made for
 * convert gets ArrayDeque from createCollection, and one made for createCollection gets epoch
 * milliseconds from convert.
 */
package app.core;

import com.applandeo.materialcalendarview.CalendarView;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.cert.CRLException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.bouncycastle.asn1.ASN1Exception;
import org.bouncycastle.crypto.CryptoServiceConstraintsException;

public final class ErrorThrowerFactory implements CollectionConverter {
    // selects which conversion or collection this instance produces
    public final int kind;

    public ErrorThrowerFactory(int i) {
        this.kind = i;
    }

    /**
     * Every helper here is declared void but never returns normally. A caller can use a single
     * call as a throw statement.
     */
    public static void throwIllegalState() {
        throw new IllegalStateException();
    }

    /**
     * For the arguments (128, 112), the message reads "service does not provide 128 bits of
     * security only 112".
     */
    public static void throwInsufficientSecurity(int i, int i2) {
        throw new CryptoServiceConstraintsException("service does not provide " + i + " bits of security only " + i2);
    }

    /**
     * The message puts str before the number, so the arguments (5, "bad length ") give "bad length
     * 5".
     */
    public static void throwIllegalArgument(int i, String str) {
        throw new IllegalArgumentException(str + i);
    }

    /**
     * obj.toString() runs before the throw, so a null obj raises NullPointerException instead of
     * InvalidKeySpecException.
     */
    public static void throwInvalidKeySpec(Object obj) throws InvalidKeySpecException {
        throw new InvalidKeySpecException(obj.toString());
    }

    /**
     * The leading empty string forces string concatenation, so both objects are joined as text,
     * and null becomes "null".
     */
    public static void throwIllegalArgumentPair(Object obj, Object obj2) {
        throw new IllegalArgumentException("" + obj + obj2);
    }

    /**
     * Here and in throwIoException and throwCrl, the text comes first and the object is appended
     * after it.
     */
    public static void throwAsn1(Object obj, String str) throws ASN1Exception {
        throw new ASN1Exception(str + obj);
    }

    public static void throwIllegalArgumentDetail(Object obj, String str, Object obj2) {
        throw new IllegalArgumentException(str + obj + obj2);
    }

    public static void throwNullPointer(String str) {
        throw new NullPointerException(str);
    }

    public static void throwIllegalArgumentDetails(String str, Object obj, Object obj2, Object obj3) {
        throw new IllegalArgumentException(str + obj + obj2 + obj3);
    }

    public static void throwInvalidAlgorithmParameter(AlgorithmParameters algorithmParameters) throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("can't handle parameter " + algorithmParameters.toString());
    }

    public static void throwIllegalStatePair(Object obj, Object obj2) {
        throw new IllegalStateException("" + obj + obj2);
    }

    public static void throwIoException(Object obj, String str) throws IOException {
        throw new IOException(str + obj);
    }

    public static void throwInvalidKey(String str) throws InvalidKeyException {
        throw new InvalidKeyException(str);
    }

    /**
     * Unlike the other helpers that append obj, this one calls toString explicitly, so a null obj
     * throws NullPointerException rather than RuntimeFailure.
     */
    public static void throwRuntime(Object obj, String str) {
        throw new RuntimeFailure(str + obj.toString());
    }

    public static void throwCrl(Object obj, String str) throws CRLException {
        throw new CRLException(str + obj);
    }

    public Object convert(Object obj) {
        switch (this.kind) {
            case 6:
                // Kinds 6 and 8 behave the same way: the caller's calendar is passed to
                // WidgetManager.normalize and that same instance is returned, so any change
                // normalize makes is visible to the caller.
                Calendar calendar = (Calendar) obj;
                WidgetManager.normalize(calendar);
                return calendar;
            case 7:
                Calendar calendar2 = (Calendar) obj;
                WidgetManager.normalize(calendar2);
                // Kind 7 wraps the normalized calendar in a CalendarEntry, and kind 9 reverses
                // this by reading back the entry's calendar field.
                return new CalendarEntry(calendar2);
            case 8:
                Calendar calendar3 = (Calendar) obj;
                WidgetManager.normalize(calendar3);
                return calendar3;
            case 9:
                return ((CalendarEntry) obj).calendar;
            case 10:
                Calendar calendar4 = (Calendar) obj;
                // static read that makes sure CalendarView is initialized
                int ignored = CalendarView.m;
                return calendar4;
            default:
                // Any kind outside 6 to 10 boxes the calendar's epoch milliseconds, so a calendar
                // one second past the epoch gives 1000L.
                return Long.valueOf(((Calendar) obj).getTimeInMillis());
        }
    }

    @Override
    public Object createCollection() {
        // Each call returns a new, empty container. Kind 14 gives a LinkedNodeList built with
        // true, kinds 15 to 18 give maps, 19 to 21 give a list or sets, and any other kind gives
        // an ArrayDeque. TreeMap, ConcurrentSkipListMap and TreeSet sort by natural ordering, so
        // their keys or elements must be Comparable.
        switch (this.kind) {
            case 14:
                return new LinkedNodeList(true);
            case 15:
                return new LinkedHashMap();
            case 16:
                return new TreeMap();
            case 17:
                return new ConcurrentHashMap();
            case 18:
                return new ConcurrentSkipListMap();
            case 19:
                return new ArrayList();
            case 20:
                return new LinkedHashSet();
            case 21:
                return new TreeSet();
            default:
                return new ArrayDeque();
        }
    }
}
