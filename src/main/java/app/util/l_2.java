package app.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import app.ui.AppLanguage;
import settings.SettingsUtils;

/**
 * The app's locale wrapper (named l_2 by the shrinker, which put it in kotlin.jvm.internal; it lives
 * here because Robolectric loads kotlin.* outside its sandbox): the context in the language saved
 * in the settings ("Language"); the system language when none is saved.
 */
public final class l_2 {
    private l_2() {
    }

    public static Context z(Context context) {
        try {
            String code = context.getSharedPreferences(SettingsUtils.PREFS_NAME, Context.MODE_PRIVATE)
                    .getString("Language", "");
            AppLanguage language = AppLanguage.fromCode(code);
            if (language == AppLanguage.SYSTEM) {
                return context;
            }
            Locale locale = language.toLocale(context);
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            return context.createConfigurationContext(configuration);
        } catch (Throwable t) {
            return context;
        }
    }
}
