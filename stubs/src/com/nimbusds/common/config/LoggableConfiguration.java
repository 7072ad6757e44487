// Stand-in for the maker's interface of a configuration that logs itself.
package com.nimbusds.common.config;

public interface LoggableConfiguration {

    void log();
}
