/*
 * Admin page action whose POST has the support service upload the server logs, queues an info
 * message and redirects to the admin home. Unauthenticated requests are saved and sent to login.
 */
package com.zalvono.support.action.support;

import com.google.inject.Inject;
import com.zalvono.support.service.SupportService;

import org.primeframework.mvc.action.annotation.Action;
import org.primeframework.mvc.action.result.annotation.Redirect;
import org.primeframework.mvc.action.result.annotation.SaveRequest;
import org.primeframework.mvc.message.MessageStore;
import org.primeframework.mvc.message.MessageType;
import org.primeframework.mvc.message.SimpleMessage;
import org.primeframework.mvc.message.l10n.MessageProvider;

@Action(requiresAuthentication = true)
@Redirect.List({
    @Redirect(code = "success", uri = "/admin/"),
    @Redirect(code = "license-expired", uri = "/logout"),
    @Redirect(code = "unauthorized", uri = "/unauthorized")
})
@SaveRequest(uri = "/login")
public class SendLogsAction {

  private final MessageProvider messageProvider;

  private final MessageStore messageStore;

  private final SupportService supportService;

  @Inject
  public SendLogsAction(MessageProvider messageProvider, MessageStore messageStore, SupportService supportService) {
    this.supportService = supportService;
    this.messageProvider = messageProvider;
    this.messageStore = messageStore;
  }

  // Does no work; it only selects the input result.
  public String get() {
    return "input";
  }

  // If sendLogs throws, post exits before the message is added, so the info message appears only
  // after an upload that returned normally.
  public String post() throws Exception {
    supportService.sendLogs();
    addGeneralInfo("sent-logs-success");
    return "success";
  }

  // Looks up the text for the key, filled with the given values, and stores it as an INFO message
  // under that same key.
  private void addGeneralInfo(String key, Object... values) {
    String message = messageProvider.getMessage(key, values);
    messageStore.add(new SimpleMessage(MessageType.INFO, key, message));
  }
}
