/*
 * Static helpers for UTC timestamp parsing and formatting, request time-window checks, and Base64
 * HMAC-SHA256 signing.
 */
package com.syratec.loadbalancer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class SecurityUtil {
	
	private SecurityUtil(){}
	
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance, fixed to UTC.
	 */
	private static final ThreadLocal<SimpleDateFormat> sdf = new ThreadLocal<SimpleDateFormat>() {

        public SimpleDateFormat initialValue() {
        	SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssz");
        	s.setTimeZone(TimeZone.getTimeZone("UTC"));
            return s;
        }
    };

    /**
     * Round-trips the current time through the format, which truncates it to whole seconds.
     */
    public static Date nowUTCDate() {
        try {
			return sdf.get().parse(nowUTC());
		} catch (ParseException e) {
			// ignore
		}
        return null;
    }

	public static String nowUTC() {
		return sdf.get().format(new Date());
	}
	
	public static Date getUTCDate(String utcDate){
		try {
			return sdf.get().parse(utcDate);
		} catch (ParseException e) {
			// ignore
		}
		return null;
	}
	
	/**
	 * Accepts timestamps on either side of now: with a 60000 ms window, a timestamp 30 s ahead
	 * passes, and one exactly 60 s off fails. An unparsable or null-parsing string returns false.
	 */
	public static boolean isTimeInRange(String utcDate, long inPastTimeMillis){
		Date d = getUTCDate(utcDate);
		if (d == null) {
			return false;
		}
		long requested = d.getTime();
		long now = nowUTCDate().getTime();
		return (Math.abs(now - requested) < inPastTimeMillis);
	}
	

	/**
	 * Returns null on any failure, including a null key or null data.
	 */
	public static String encodeHmacSHA256(String key, String data){
		try{
			Mac hmac = Mac.getInstance("HmacSHA256");
			hmac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
			return Base64.encodeBase64String(hmac.doFinal(data.getBytes("UTF-8")));
		}
		catch(Exception e ){
			return null;
		}
		
	}
	
}
