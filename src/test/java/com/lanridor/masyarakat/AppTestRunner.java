package com.lanridor.masyarakat;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all 15 carries a few legacy org.apache.http stubs (SSLSocketFactory, HttpParams, ...)
 * that shadow httpclient 4.5's own; https then fails with IncompatibleClassChangeError.
 * Load org.apache.http.* from the test class path (httpcore/httpclient listed before android-all),
 * and the back-end stand-in (stubserver.*) once for the whole JVM, outside the sandbox.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("stubserver.")
                .build();
    }
}

