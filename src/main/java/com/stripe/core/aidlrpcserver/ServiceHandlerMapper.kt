package com.stripe.core.aidlrpcserver

/**
 * Implementation for mapping from a RPC service name (i.e. `son.rpc.common.base.system`) to a
 * [AidlRpcMessageHandler] instance.
 */
interface ServiceHandlerMapper {
  /**
   * Returns an [AidlRpcMessageHandler] registered  for a given RPC service name.
   * @param service A string identifying an RPC service to route the request for.
   */
  fun messageHandlerFromServiceName(service: String): AidlRpcMessageHandler
}
