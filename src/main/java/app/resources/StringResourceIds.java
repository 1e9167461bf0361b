/*
 * Holds string resource identifiers; one is a blank final set in the static initializer.
 */
package app.resources;

public abstract class StringResourceIds {

    public static final int fui_error_weak_password;
    public static final int mtrl_badge_content_description = 0x7f100001;

    static {
        fui_error_weak_password = 0x7f100000;
    }

}
