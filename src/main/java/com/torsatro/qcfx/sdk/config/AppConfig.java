/*
 * Holds frame-wide settings in one shared instance, filled in three steps that must run in order.
 * initialize reads the manifest meta-data through context, configure fills RequestUrls and builds
 * the channel, and start gives the channel its own class name.
 */
package com.torsatro.qcfx.sdk.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.sdk.api.RequestUrls;

/**
 * The frame's settings, read from the application's meta-data (the qcfx_ entries of the
 * manifest), and the channel plug-in that they name.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public Context context;
    public boolean useDeviceId;
    public GameInfo gameInfo;
    public String sdkPlatform;
    public Channel channel;
    private Bundle settings;

    public static class GameInfo {
        public String gameId;
        public String sdkVersion;
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void initialize() {
        try {
            settings = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown as an unchecked error, so start-up stops with the package name in the
            // message.
            throw new IllegalStateException("no settings for " + context.getPackageName(), e);
        }
        gameInfo = new GameInfo();
        gameInfo.gameId = setting("qcfx_game_id");
        gameInfo.sdkVersion = setting("qcfx_sdk_version");
        // Boolean.parseBoolean returns true only for "true", ignoring case, so an absent key
        // (null) or any other text gives false.
        useDeviceId = Boolean.parseBoolean(setting("qcfx_use_device_id"));
    }

    /**
     * Fills RequestUrls and creates the channel named by qcfx_channel_class with its Context
     * constructor.
     */
    public void configure(Context context) {
        RequestUrls urls = RequestUrls.getInstance();
        urls.issueGameUrl = setting("qcfx_issue_game_url");
        urls.sdkGameUrl = setting("qcfx_sdk_game_url");
        urls.sdkGameTempUrl = setting("qcfx_sdk_game_temp_url");
        urls.sdkUserUrl = setting("qcfx_sdk_user_url");
        String channelClass = setting("qcfx_channel_class");
        try {
            // The named class needs a public constructor that takes a Context. A missing class, a
            // missing constructor or a throwing constructor all end in IllegalStateException.
            channel = (Channel) Class.forName(channelClass).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create channel " + channelClass, e);
        }
        sdkPlatform = channel.getSdkPlatform(context);
    }

    public void start() {
        channel.initChannel(channel.getClass().getName());
    }

    private String setting(String key) {
        Object value = settings.get(key);
        // Every meta-data type comes back as text: an integer 3 becomes "3", and a missing key
        // gives null.
        return value == null ? null : String.valueOf(value);
    }
}
