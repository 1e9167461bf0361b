package app.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import app.ui.AppLanguage;
import settings.SettingsUtils;

/**
 * The app's locale wrapper: the context in the language saved in the settings ("Language"); the
 * system language when none is saved.
 */
public final class LocaleWrapper {
    private LocaleWrapper() {
    }

    public static Context wrap(Context context) {
        try {
            String code = context.getSharedPreferences(SettingsUtils.PREFS_NAME, Context.MODE_PRIVATE)
                    .getString("Language", "");
            AppLanguage language = AppLanguage.fromCode(code);
            if (language == AppLanguage.SYSTEM) {
                return context;
            }
            Locale locale = language.toLocale(context);
            // The configuration is copied so that the resources of the given context are not
            // modified.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            return context.createConfigurationContext(configuration);
        } catch (Throwable t) {
            // Any failure returns the original context, so wrap itself never throws.
            return context;
        }
    }
}
