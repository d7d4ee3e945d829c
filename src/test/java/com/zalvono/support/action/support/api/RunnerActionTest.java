/*
 * Checks RunnerAction, which is given a class name. Task, nested here, runs, yields success and
 * has forceRun set. A null name, an unknown class, a class that is not Runnable and
 * java.lang.Thread each yield error with the code shown.
 */
package com.zalvono.support.action.support.api;

import com.google.inject.Injector;
import com.zalvono.error.Errors;

import host.WebHost;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RunnerActionTest {
  private final Injector injector = WebHost.injector("http://127.0.0.1:1");

  public static class Task implements Runnable {
    /**
     * Static so the test can read what the instance created by the action did.
     */
    static boolean ranForced;

    public boolean forceRun;

    @Override
    public void run() {
      ranForced = forceRun;
    }
  }

  @Test
  public void runsTheTaskForced() {
    RunnerAction action = injector.getInstance(RunnerAction.class);
    action.name = Task.class.getName();
    assertEquals("success", action.post());
    assertTrue(Task.ranForced);
  }

  @Test
  public void missingUnknownNotRunnableOrOutsideNameIsAnError() {
    assertEquals("[missing]name", run(null).fieldErrors.get("name").get(0).code);
    // An unknown class is a general error, not a field error on name.
    assertEquals("[exception]", run("com.zalvono.NoSuchTask").generalErrors.get(0).code);
    assertEquals("[invalid]name", run("com.zalvono.support.domain.ProductVersion").fieldErrors.get("name").get(0).code);
    assertEquals("[invalid]name", run("java.lang.Thread").fieldErrors.get("name").get(0).code);
  }

  private Errors run(String name) {
    RunnerAction action = injector.getInstance(RunnerAction.class);
    action.name = name;
    assertEquals("error", action.post());
    return action.errors;
  }
}
