/*
 * Callbacks that card-swipe screens use to ask their host to discover, connect or disconnect
 * readers, to take or cancel a payment, and to leave the workflow.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import com.elvania.imenu4u.pos.commonapp.common.exception.ValidationException;
import com.stripe.stripeterminal.external.models.TerminalException;

public interface NavigationListener {
  void onRequestDiscovery();
  void onCancelDiscovery();
  void onRequestPayment(float amount) throws ValidationException;
  void onPaymentCompleted(String paymentMsg);
  void onRequestExitWorkflow();
  void onCancelCollectPaymentMethod();
  void onConnectReader();
  void onDisconnectReader();
  void onReaderConnectionFailed(TerminalException e);
}
