/*
 * Presents a SimpleDateFormat that threads can share by forwarding its formatting, parsing and
 * getter calls to a per-thread SimpleDateFormat built lazily from the stored pattern. Each thread
 * gets its own formatter on first access through the ThreadLocal. The overridden setters and
 * pattern-changing methods throw instead, so every per-thread copy keeps the configuration given
 * at construction.
 */
package com.garleno.gateway.manager.util;

import java.text.AttributedCharacterIterator;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ThreadSafeSimpleDateFormat extends SimpleDateFormat {


    private static final long serialVersionUID = 8483433488504571576L;

    /**
     * Its initialValue builds a fresh SimpleDateFormat from the enclosing instance's pattern, so
     * each thread's first get creates its own formatter.
     */
    private class DateFormatThreadLocal extends ThreadLocal {

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat(pattern);
        }

        @Override
        protected Object initialValue() {
            return createFormat();
        }
    }

    private final String pattern;

    private ThreadLocal<SimpleDateFormat> threadLocal;

    public ThreadSafeSimpleDateFormat(String pattern) {
        // The base formatter is built with the default pattern; the overridden format, parse and
        // getter methods ignore it and use the per-thread copy.
        super();
        this.pattern = pattern;
        threadLocal = new DateFormatThreadLocal();
    }

    @Override
    public Date get2DigitYearStart() {
        // Each getter reads the calling thread's formatter and creates it on first use.
        return threadLocal.get().get2DigitYearStart();
    }

    @Override
    public void set2DigitYearStart(Date startDate) {
        // Changing one thread's formatter would leave the other threads' copies on the old
        // settings, so each setter throws instead.
        throw new RuntimeException(
                "ThreadSafeSimpleDateFormat does not support re-configuring.");
    }

    @Override
    public Calendar getCalendar() {
        return threadLocal.get().getCalendar();
    }

    @Override
    public void setCalendar(Calendar newCalendar) {
        throw new RuntimeException(
                "ThreadSafeSimpleDateFormat does not support re-configuring.");
    }

    @Override
    public DateFormatSymbols getDateFormatSymbols() {
        return threadLocal.get().getDateFormatSymbols();
    }

    @Override
    public void setDateFormatSymbols(DateFormatSymbols newFormatSymbols) {
        throw new RuntimeException(
                "ThreadSafeSimpleDateFormat does not support re-configuring.");
    }

    @Override
    public boolean isLenient() {
        return threadLocal.get().isLenient();
    }

    @Override
    public void setLenient(boolean lenient) {
        throw new RuntimeException(
                "ThreadSafeSimpleDateFormat does not support re-configuring.");
    }

    @Override
    public NumberFormat getNumberFormat() {
        return threadLocal.get().getNumberFormat();
    }

    @Override
    public void setNumberFormat(NumberFormat newNumberFormat) {
        throw new RuntimeException(
                "ThreadSafeSimpleDateFormat does not support re-configuring.");
    }

    @Override
    public TimeZone getTimeZone() {
        return threadLocal.get().getTimeZone();
    }

    @Override
    public void setTimeZone(TimeZone zone) {
        throw new RuntimeException(
                "ThreadSafeSimpleDateFormat does not support re-configuring.");
    }

    @Override
    public void applyPattern(String pattern) {
        throw new RuntimeException(
                "ThreadSafeSimpleDateFormat does not support re-configuring.");
    }

    @Override
    public void applyLocalizedPattern(String pattern) {
        throw new RuntimeException(
                "ThreadSafeSimpleDateFormat does not support re-configuring.");
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo,
            FieldPosition fieldPosition) {
        // Appends to the caller's buffer using this thread's formatter, so calls from different
        // threads do not share a formatter's internal calendar.
        return threadLocal.get().format(date, toAppendTo, fieldPosition);
    }

    @Override
    public AttributedCharacterIterator formatToCharacterIterator(Object obj) {
        return threadLocal.get().formatToCharacterIterator(obj);
    }

    @Override
    public Date parse(String text) throws ParseException {
        return threadLocal.get().parse(text);
    }

    @Override
    public Date parse(String text, ParsePosition pos) {
        return threadLocal.get().parse(text, pos);
    }

    @Override
    public Object parseObject(String text) throws ParseException {
        return threadLocal.get().parseObject(text);
    }

    @Override
    public Object parseObject(String text, ParsePosition pos) {
        return threadLocal.get().parseObject(text, pos);
    }

    @Override
    public String toPattern() {
        return threadLocal.get().toPattern();
    }

    @Override
    public String toLocalizedPattern() {
        return threadLocal.get().toLocalizedPattern();
    }

    @Override
    public int hashCode() {
        // Mixes the inherited hash with the ThreadLocal's identity hash and the pattern's hash,
        // matching the fields that equals compares.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((threadLocal == null) ? 0 : threadLocal.hashCode());
        result = prime * result + ((pattern == null) ? 0 : pattern.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // super.equals first compares the inherited SimpleDateFormat state and already returns
        // false for null, so the getClass call below cannot fail.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        ThreadSafeSimpleDateFormat other = (ThreadSafeSimpleDateFormat) obj;
        // ThreadLocal compares by identity, so two instances are equal only when they share the
        // same ThreadLocal object; separately constructed or cloned instances differ.
        if (threadLocal == null) {
            if (other.threadLocal != null)
                return false;
        }
        else if (!threadLocal.equals(other.threadLocal))
            return false;
        if (pattern == null) {
            if (other.pattern != null)
                return false;
        }
        else if (!pattern.equals(other.pattern))
            return false;
        return true;
    }

    @Override
    public Object clone() {
        ThreadSafeSimpleDateFormat result = (ThreadSafeSimpleDateFormat) super.clone();
        // super.clone copies fields shallowly, so the clone would still hold this instance's
        // ThreadLocal; a new one bound to the clone gives it its own per-thread formatters.
        result.threadLocal = result.new DateFormatThreadLocal();
        return result;
    }

    @Override
    public String toString() {
        // Describes the calling thread's formatter rather than this wrapper.
        return threadLocal.get().toString();
    }

}
