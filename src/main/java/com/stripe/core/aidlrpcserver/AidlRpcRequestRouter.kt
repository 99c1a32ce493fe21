/*
 * Routes each decoded RPC request to the message handler that the mapper returns for its service
 * name, passing along the method, a request context built from the calling package and the
 * request, and the raw content bytes. Setting and clearing callbacks look up the same handler by
 * service name and then attach or detach an update listener on it.
 */
package com.stripe.core.aidlrpcserver

import com.stripe.jvmcore.logging.terminal.log.Log
import com.stripe.proto.net.rpc.base.RpcRequest
import com.stripe.proto.net.rpc.base.RpcResponse

/**
 * Default implementation of [AidlRpcRequestHandler] which is configured using a [ServiceHandlerMapper]
 * which returns [AidlRpcMessageHandler] instances for RPC services.
 * @param handlerMapper [ServiceHandlerMapper] used to determine which [AidlRpcMessageHandler] to route requests
 *  to.
 */
internal class AidlRpcRequestRouter(
    private val handlerMapper: ServiceHandlerMapper,
    private val logger: Log
): AidlRpcRequestHandler {
    @Throws(AidlRequestException::class)
    override fun handleRequest(callingPackageName: String?, rpcRequest: RpcRequest): RpcResponse {
        // Nothing here catches a failed lookup or handler error, so it reaches the caller.
        val messageHandler = handlerMapper.messageHandlerFromServiceName(rpcRequest.service)
        val response = messageHandler.handleMessage(
            rpcRequest.method,
            aidlRequestContextFromRpcRequest(callingPackageName, rpcRequest),
            rpcRequest.content.toByteArray()
        )
        return response
    }

    override fun setCallbackHandler(
        callingPackageName: String?,
        service: String,
        handler: AidlRpcCallbackHandler
    ) {
        logger.d("setting update listener", "callingPackage" to callingPackageName, "service" to service)
        handlerMapper
            .messageHandlerFromServiceName(service)
            .setUpdateListener(object : AidlRpcMessageHandler.Listener {
                override fun onUpdate(method: String, content: ByteArray) {
                    handler.onUpdate(service, method, content)
                }
            })
    }

    override fun clearCallbackHandler(callingPackageName: String?, service: String) {
        logger.d("clearing update listener", "callingPackage" to callingPackageName, "service" to service)
        handlerMapper
            .messageHandlerFromServiceName(service)
            .clearUpdateListener()
    }
}
