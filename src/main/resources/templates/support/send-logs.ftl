<form method="post" action="/support/send-logs">
  <button type="submit">Send the logs to support</button>
</form>
