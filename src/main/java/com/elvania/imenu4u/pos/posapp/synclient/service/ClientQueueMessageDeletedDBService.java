/*
 * Moves a client queue message from the main table into the deleted-message table and reads the
 * deleted table back. The move only inserts the copy; removing the main row is left to the caller,
 * ClientQueueMessageDBService.deleteMessage, which acts only on a positive result.
 */
package com.elvania.imenu4u.pos.posapp.synclient.service;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.ClientQueueMessageDeletedDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.CommonLocalService;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;

import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

public class ClientQueueMessageDeletedDBService extends CommonLocalService {

  public ClientQueueMessageDeletedDBService(Context context) {
    super(context);
  }

  /**
   * Returns the new deleted-table id, or the main row's id when the gmid is already in the deleted
   * table, or 0 when the gmid is not in the main table. The second case lets a retry after a
   * failed main-row delete still report success. Before the insert, the in-memory copy is marked
   * with deleted flag "Y" and the current deleted time.
   */
  public int moveToClientQueueMessageDeletedTable(String gmMsgId) {
    int newRecordId = 0;
    ClientQueueMessageDeletedDBHandler clientQueueMessageDeletedDBHandler =
        AdditionalDatabaseManager.getInstance(context).getClientQueueMessageDeletedDBHandler();

    ClientQueueMessageDBService clientQueueMessageDBService = new ClientQueueMessageDBService(context);
    ClientQueueMessageData clientQueueMessageData = clientQueueMessageDBService.getClientQueueMessageDataByGMMsgId(gmMsgId);
    if (clientQueueMessageData != null) {
      boolean exists = clientQueueMessageDeletedDBHandler.isMessageExists(clientQueueMessageData.getGmid());
      if (!exists) {
        clientQueueMessageData.setDeletedFlag("Y");
        clientQueueMessageData.setDeletedTime(new Date().getTime());
        newRecordId = clientQueueMessageDeletedDBHandler.createRecord(clientQueueMessageData);
        clientQueueMessageData.setMessageQueueId(newRecordId);
      } else {
        newRecordId = clientQueueMessageData.getMessageQueueId();
      }
    } else {
      Timber.e("Message not found while moving to deleted. GmId: %s", gmMsgId);
    }
    return newRecordId;
  }

  public ArrayList<ClientQueueMessageData> getClientDeletedMessages(int orderBy) {
    ClientQueueMessageDeletedDBHandler clientQueueMessageDeletedDBHandler =
        AdditionalDatabaseManager.getInstance(context).getClientQueueMessageDeletedDBHandler();
    return clientQueueMessageDeletedDBHandler.getClientDeletedMessages(orderBy);
  }


}
