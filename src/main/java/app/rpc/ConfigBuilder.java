/*
 * Builds a Config message, starting from Config's shared default instance. Each setter first calls
 * copyOnWrite so the builder owns a private mutable instance, then passes the value to the
 * matching static Config setter.
 */
package app.rpc;

import com.google.protobuf.MessageLiteOrBuilder;

public final class ConfigBuilder extends com.google.protobuf.GeneratedMessageLite.Builder<Config, ConfigBuilder>
        implements MessageLiteOrBuilder {
    public ConfigBuilder() {
        super(Config.getDefaultInstance());
    }

    public final void setHeader(final ItemBuilder header) {
        // copyOnWrite must come before the write, or a Config already returned by build() would
        // change under whoever holds it.
        this.copyOnWrite();
        // The header arrives as a builder and is built here, so later edits to that ItemBuilder do
        // not reach this Config.
        Config.setHeader(this.instance, header.build());
    }

    public final void setTarget(final Target target) {
        this.copyOnWrite();
        Config.setTarget(this.instance, target);
    }

    public final void setOptions(final OptionsBuilder options) {
        this.copyOnWrite();
        Config.setOptions(this.instance, options.build());
    }

    public final void setMapping(final com.google.protobuf.N_2 mapping) {
        this.copyOnWrite();
        // The cast to O_2 throws ClassCastException if mapping.build() returns another type.
        Config.setMapping(this.instance, (com.google.protobuf.O_2) mapping.build());
    }

    public final void setSettings(final OptionsBuilder settings) {
        this.copyOnWrite();
        Config.setSettings(this.instance, settings.build());
    }

    public final void setConfig(final ConfigValue config) {
        this.copyOnWrite();
        Config.setConfig(this.instance, config);
    }
}
