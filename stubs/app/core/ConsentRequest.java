package app.core;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the consent SDK's request: what RootModuleHelper.buildConsentRequest fills in
 * (app id, debug features, stored values, language, device, screen, app and SDK info). Nothing
 * sends it; the consent stand-in answers without a server.
 */
public final class ConsentRequest {
    public String appId;
    public List<DebugFeature> debugFeatures;
    public Map storedValues;
    public boolean flag;
    public String languageTag;
    public PolyBuffer deviceInfo;
    public EmojiMetadataHolder screenInfo;
    public WatchAlarmManager appInfo;
    public DataHolder sdkInfo;
}
