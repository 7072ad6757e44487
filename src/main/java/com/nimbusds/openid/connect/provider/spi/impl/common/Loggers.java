package com.nimbusds.openid.connect.provider.spi.impl.common;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Internal use.
 */
public interface Loggers {

	/**
	 * Main logger.
	 */
	Logger MAIN = LogManager.getLogger("MAIN");

	/**
	 * Token log.
	 */
	Logger TOKEN = LogManager.getLogger("TOKEN");


	/**
	 * CIBA log.
	 */
	Logger CIBA = LogManager.getLogger("CIBA");
}
