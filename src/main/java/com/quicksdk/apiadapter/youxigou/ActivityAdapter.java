package com.quicksdk.apiadapter.youxigou;

/**
 * The channel's activity-level hooks; the adapters share its log tag.
 */
public class ActivityAdapter
{
    public static final String TAG = "channel.youxigou";
}
