/*
 * Holds a single Spring application context built from storm-spring.xml on the classpath, which
 * every caller shares through instance().
 */
package com.zw.stormstreaming.config;

import java.io.Serializable;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SpringContext implements Serializable {

	private final ApplicationContext context;

	private SpringContext() {
		this.context = new ClassPathXmlApplicationContext("storm-spring.xml");
	}

	/**
	 * The JVM initializes this nested class on the first instance() call, so the context is built
	 * once, thread-safely, and only when first needed.
	 */
	private static class SpringContextHelper {
		private final static SpringContext INSTANCE = new SpringContext();
	}

	public static SpringContext instance() {
		return SpringContextHelper.INSTANCE;
	}

	public ApplicationContext getContext() {
		return context;
	}

}
