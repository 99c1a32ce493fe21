/*
 * Gives access to queued client messages. It reads them through ClientQueueMessageDBService, reads
 * deleted ones through ClientQueueMessageDeletedDBService, exports table data to CSV files, and
 * uploads messages and print receipts through RemoteClientQueueMessageService. The local reads
 * declare no checked exceptions, while the two uploads may throw ApplicationException. Each call
 * builds its own service from the application context.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;
import com.elvania.imenu4u.pos.posapp.remoteservice.RemoteClientQueueMessageService;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDBService;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDeletedDBService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClientQueueMessageMediator extends CommonMediator {

    public ClientQueueMessageMediator(Context context) {
        super(context);
    }

    public ArrayList<ClientQueueMessageData> getClientMsgList()  { 
        ClientQueueMessageDBService clientQueueService =  new ClientQueueMessageDBService(context);
        return clientQueueService.getClientMsgList();
    }

    /**
     * messageCount goes to the DB service, which decides how it limits the returned list;
     * getClientMsgList above takes no count.
     */
    public ArrayList<ClientQueueMessageData> getClientMessages(int messageCount)  { 
        ClientQueueMessageDBService clientQueueService =  new ClientQueueMessageDBService(context);
        return clientQueueService.getClientMessages( messageCount);
    }

    /**
     * sqlUrl and encKey are passed unchanged to the remote service, and the boolean result is its
     * own.
     */
    public boolean uploadClientMessagesToCloud(String sqlUrl, String encKey) throws ApplicationException {
        RemoteClientQueueMessageService remoteClientQueueMessageService =  new RemoteClientQueueMessageService(context);
        return remoteClientQueueMessageService.uploadClientMessagesToCloud(sqlUrl, encKey);
    }

    /**
     * Returns the File list the DB service produces for the given clientType.
     */
    public List<File> exportTableDataToCSVFiles(String clientType) {
        ClientQueueMessageDBService clientQueueService =  new ClientQueueMessageDBService(context);
        return clientQueueService.exportTableDataToCSVFiles(clientType);
    }

    /**
     * Reads from the deleted-message service, not the live queue used by the two getters above.
     */
    public ArrayList<ClientQueueMessageData> getClientDeletedMessages(int messageCount)  {
        ClientQueueMessageDeletedDBService clientQueueService =  new ClientQueueMessageDeletedDBService(context);
        return clientQueueService.getClientDeletedMessages( messageCount);
    }

    public boolean uploadPrintReceiptsToCloud(String sqlUrl, String encKey) throws ApplicationException {
        RemoteClientQueueMessageService remoteClientQueueMessageService =  new RemoteClientQueueMessageService(context);
        return remoteClientQueueMessageService.uploadPrintReceiptsToCloud(sqlUrl, encKey);
    }
}
