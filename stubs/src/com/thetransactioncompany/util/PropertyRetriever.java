// Stand-in for the outside typed property reader; system properties override when asked.
package com.thetransactioncompany.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

public class PropertyRetriever {

    private final Properties props;

    private final boolean sysPropOverride;

    public PropertyRetriever(final Properties props, final boolean sysPropOverride) {
        this.props = props;
        this.sysPropOverride = sysPropOverride;
    }

    private String get(final String key) {
        String value = sysPropOverride && System.getProperty(key) != null ? System.getProperty(key) : props.getProperty(key);
        return value == null || value.isBlank() ? null : value.trim();
    }

    public String getString(final String key) throws PropertyParseException {
        String value = get(key);
        if (value == null) {
            throw new PropertyParseException("Missing property", key);
        }
        return value;
    }

    public URL getURL(final String key) throws PropertyParseException {
        try {
            return new URL(getString(key));
        } catch (MalformedURLException e) {
            throw new PropertyParseException("Invalid URL: " + e.getMessage(), key);
        }
    }

    public String getOptString(final String key, final String def) {
        return Optional.ofNullable(get(key)).orElse(def);
    }

    public boolean getOptBoolean(final String key, final boolean def) throws PropertyParseException {
        return getOptBoolean(key, Optional.of(def)).get();
    }

    public Optional<Boolean> getOptBoolean(final String key, final Optional<Boolean> def) throws PropertyParseException {
        String value = get(key);
        if (value == null) {
            return def;
        }
        if (! value.equalsIgnoreCase("true") && ! value.equalsIgnoreCase("false")) {
            throw new PropertyParseException("Invalid boolean value", key);
        }
        return Optional.of(Boolean.parseBoolean(value));
    }

    public int getOptInt(final String key, final int def) throws PropertyParseException {
        // Numbers beyond int range wrap through this cast; the library rejects them with
        // PropertyParseException.
        return (int) getOptLong(key, def);
    }

    public long getOptLong(final String key, final long def) throws PropertyParseException {
        String value = get(key);
        try {
            return value == null ? def : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new PropertyParseException("Invalid number", key);
        }
    }

    public List<String> getOptStringList(final String key, final List<String> def) {
        String value = get(key);
        return value == null ? def : Arrays.asList(value.split("[\\s,]+"));
    }

    public <T extends Enum<T>> T getOptEnum(final String key, final Class<T> enumClass, final T def) throws PropertyParseException {
        String value = get(key);
        try {
            return value == null ? def : Enum.valueOf(enumClass, value);
        } catch (IllegalArgumentException e) {
            throw new PropertyParseException("Invalid enum value", key);
        }
    }
}
