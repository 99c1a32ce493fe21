/*
 * Wraps the client message queue, which lives in two tables: a main queue table reached through
 * MessageQueueDatabaseManager and a deleted-message table reached through
 * AdditionalDatabaseManager. A new message is stored only when its gmid is found in neither table.
 * Deleting a message first copies its row into the deleted table through
 * ClientQueueMessageDeletedDBService and removes the main row only after that copy succeeds. Each
 * method fetches its handler from the manager singleton on every call rather than keeping one in a
 * field. Other methods ask OutgoingSyncMessageProcessor to send pending messages, and export one
 * selected day's queue rows, order tables, connection events, device logs and print receipts as
 * zip files.
 */
package com.elvania.imenu4u.pos.posapp.synclient.service;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler4MessageQueue;
import com.elvania.imenu4u.pos.commonapp.common.db.MessageQueueDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.db.MessageQueueDatabase;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.ClientQueueMessageDeletedDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.CommonAdditionalDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.POSAdditionalDataBase;
import com.elvania.imenu4u.pos.commonapp.localservice.CommonLocalService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailOptionService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.syncclient.db.ClientQueueMessageDBHandler;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.ConnectionEventLogger;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class ClientQueueMessageDBService extends CommonLocalService {
  /**
   * Shared monitor for all instances. In this class it is held only during the 15 second wait in
   * sendUnsentMessagesImmidiateOnLogout, so concurrent logout calls in this process wait one after
   * another instead of in parallel.
   */
  public static Object lock = new Object();

  public ClientQueueMessageDBService(Context context) {
    super(context);
  } 

  /**
   * Returns the new main-table row id, or 0 when the gmid already exists, so a caller can treat 0
   * as a duplicate. On insert, the created time is set to now, overwriting any value the caller
   * set, and the new id is written back into masterData. On a duplicate, masterData is left
   * unchanged and only the log text differs: type "PM" (any case) is logged as a publish message,
   * and every other type as a sync message.
   */
  public int createMessage(ClientQueueMessageData masterData )  {
    int messageQueueId = 0;
    ClientQueueMessageDBHandler clientQueueMessageDBHandler = 
      MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler();

    // Also checking the deleted table keeps a message that was already processed and moved out of
    // the queue from being queued again.
    boolean exists = isMessageExists(clientQueueMessageDBHandler, masterData.getGmid());
    if (!exists) {
      masterData.setCreatedTime(new Date().getTime());
      messageQueueId = clientQueueMessageDBHandler.createRecord(masterData);
      Timber.d("Message created. gmId:" + masterData.getGmid() + ", action/SubAction: "
          + masterData.getAction() + "/" + masterData.getSubAction() + ", ordUID: "
          + masterData.getOrdUID() + ", msgType: " + masterData.getMessageType());
      masterData.setMessageQueueId(messageQueueId);
    }else {
      if("PM".equalsIgnoreCase(masterData.getMessageType())) {
        Timber.d("createMessage: PUBLISH Message already Exists. MessageId : " + masterData.getGmid()
        + " OrdUID : " + masterData.getOrdUID() + " for act/subaction :" + masterData.getAction()
        + "/" + masterData.getSubAction() + " of type : " + masterData.getMessageType());

      } else {
        Timber.d("createMessage: SYNC Message already Exists. MessageId : " + masterData.getGmid()
            + " OrdUID : " + masterData.getOrdUID() + " for act/subaction :" + masterData.getAction()
            + "/" + masterData.getSubAction() + " of type : " + masterData.getMessageType());

      }
    }
    return messageQueueId;
  }

  
  /**
   * A null handler is replaced by one fetched from the manager. The deleted table is queried only
   * when the main table reports no match.
   */
  private boolean isMessageExists(ClientQueueMessageDBHandler clientQueueMessageDBHandler, String gmid) {
    if(clientQueueMessageDBHandler == null) {
      clientQueueMessageDBHandler = 
          MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler();
    }
    boolean result = clientQueueMessageDBHandler.isMessageExists(gmid);
    
    if(!result) {
      ClientQueueMessageDeletedDBHandler clientQueueMessageDeletedDBHandler = 
          AdditionalDatabaseManager.getInstance(
              context).getClientQueueMessageDeletedDBHandler();
      result = clientQueueMessageDeletedDBHandler.isMessageExists(gmid);
    }
    return result;
  }

  public void updateMessagePublishedStatus(int messageQueueId, String publishedFlag) {
    ClientQueueMessageDBHandler clientQueueMessageDBHandler = MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler();
    clientQueueMessageDBHandler.updateMessagePublishedStatus(messageQueueId, publishedFlag);
  }

  public void increaseRetryCount(int messageQueueId) {
    ClientQueueMessageDBHandler clientQueueMessageDBHandler = MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler();
    clientQueueMessageDBHandler.increaseRetryCount(messageQueueId);
  }

  /**
   * Two steps in a fixed order. The main row is removed only when the move returns a positive id,
   * so a failed copy leaves the message in the main table rather than losing it.
   */
  public void deleteMessage(String gmMsgId) {

    //Delete message from main table, if successfully moved from main table to deleted table
    ClientQueueMessageDeletedDBService msgDeletedDbService = new ClientQueueMessageDeletedDBService(context);
    int messageQueueId = msgDeletedDbService.moveToClientQueueMessageDeletedTable(gmMsgId);
    if(messageQueueId > 0) {
      ClientQueueMessageDBHandler ClientQueueMessageDBHandler 
        = MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler();
      int deleteStatus = ClientQueueMessageDBHandler.deleteMsgRecord(gmMsgId);
      // A non-positive count means no main row was removed, so the message now sits in both
      // tables.
      if(deleteStatus <= 0) {
        Timber.e("Message not deleted. Gmid: %s", gmMsgId);
      }
    } else {
      Timber.d("Msg not deleted. Failed to move to deleted table. GmId: %s", gmMsgId);
    }
  }

  public ArrayList<ClientQueueMessageData> getClientMsgList() {
    ClientQueueMessageDBHandler ClientQueueMessageDBHandler = MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler();
    return ClientQueueMessageDBHandler.getClientMsgList();
  }

  public ArrayList<ClientQueueMessageData> getClientMessages(int orderBy) {
    ClientQueueMessageDBHandler ClientQueueMessageDBHandler 
    = MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler();
    return ClientQueueMessageDBHandler.getClientMessages(orderBy);
  }


  /**
   * Same as the overload below with a cutoff of 0L. How the handler treats that value is decided
   * there.
   */
  public ArrayList<ClientQueueMessageData> getUnsentPublishMessagesList() {
    ClientQueueMessageDBHandler clientQueueMessageDBHandler = MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler(); 
    return clientQueueMessageDBHandler.getUnsentPublishMessagesList(0L);
  }

  public ArrayList<ClientQueueMessageData> getUnsentPublishMessagesList(long olderThanTimeStamp) {
    ClientQueueMessageDBHandler clientQueueMessageDBHandler = MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler(); 
    return clientQueueMessageDBHandler.getUnsentPublishMessagesList(olderThanTimeStamp);
  }
  
  /**
   * The cutoff is the current time minus 2 minutes, in epoch millis. For example, a call made at
   * 10:05:00 passes 10:03:00, so only messages created at or before that moment qualify, depending
   * on the handler's comparison.
   */
  public ArrayList<ClientQueueMessageData> getUnsentPublishMessagesOlderThan2Min() {
    ClientQueueMessageDBHandler clientQueueMessageDBHandler = MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler(); 
    long currentTimeInMillis = System.currentTimeMillis();
    Date minusMinsDate = DateUtil.minusMins(context, currentTimeInMillis, 2);
  
    return clientQueueMessageDBHandler.getUnsentPublishMessagesList(minusMinsDate.getTime());
  }

  public boolean isUnsentMessagesExists() {
    ClientQueueMessageDBHandler clientQueueMessageDBHandler = MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler();
    return clientQueueMessageDBHandler.isUnsentMessagesExists();
  }

  public ClientQueueMessageData getMessageToPublish()  {
    ClientQueueMessageDBHandler clientQueueMessageDBHandler = MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler();
    return clientQueueMessageDBHandler.getMessageToPublish();
  }
  
  public ClientQueueMessageData getSyncMessageToProcess()  {
    ClientQueueMessageDBHandler clientQueueMessageDBHandler = MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler();
    return clientQueueMessageDBHandler.getSyncMessageToProcess();
  }

  /**
   * Starts the processor only when at least one unsent message exists, so an empty queue triggers
   * no processing. The processor singleton is given the application context, not this service's
   * context.
   */
  public void sendUnsentMessagesIfExists() {
    ClientQueueMessageDBService messageDBService = new ClientQueueMessageDBService(context);
    boolean isUnsentMsgsExists = messageDBService.isUnsentMessagesExists();
    if(isUnsentMsgsExists) {
      OutgoingSyncMessageProcessor syncMessageProcessor 
        = OutgoingSyncMessageProcessor.getInstance(context.getApplicationContext());
      syncMessageProcessor.processUnsentMessages();
    }  
  }

  /**
   * Returns true when unsent messages still remain after the wait. If none exist at the start, it
   * returns false at once without waiting. Otherwise it asks the processor to send, blocks the
   * calling thread for 15 seconds while holding lock, then checks again. An interrupt cuts the
   * wait short, is logged, and the check still runs.
   */
  public boolean sendUnsentMessagesImmidiateOnLogout() {

    boolean isUnsentMsgsExists = isUnsentMessagesExists();
    if(isUnsentMsgsExists) {
      OutgoingSyncMessageProcessor syncMessageProcessor 
        = OutgoingSyncMessageProcessor.getInstance(context.getApplicationContext());
      syncMessageProcessor.sendUnsentPublishMessages();
      
      synchronized (lock) {
        try {
          // 15 * 1000 = 15000 ms. The sending happens on the processor's side, so this thread only
          // waits.
          Thread.sleep(15*1000); // give the processor 15 sec to send
        } catch (InterruptedException e) {
          AppLoggingUtility.logError(context, "sendUnsentMessagesImmidiateOnLogout: " + e.getMessage());
        }
      }
      isUnsentMsgsExists = isUnsentMessagesExists();
    }
    return isUnsentMsgsExists;

  }

  /**
   * Takes day bounds in epoch millis. It returns the main-table CSV files followed by the
   * deleted-table CSV files in one list, with all columns selected.
   */
  public List<File> exportClientMsgToCSVFile(long startTimeOfDate, long endTimeOfDate) {
    List<File> fileList = new ArrayList<File>();
    List<File> fileListTmp = new ArrayList<File>();
    List<String> tables = new ArrayList<String>();
    // obtain the manager before reading its database
    MessageQueueDatabaseManager.getInstance(context);
    fileListTmp = CommonDBHandler4MessageQueue.exportDayWiseDataToCSVFile(context, 
        MessageQueueDatabase.getDatabase(), "CLIENT_QUEUE_MSG_MASTER", "*", startTimeOfDate, endTimeOfDate);
    fileList.addAll(fileListTmp);

    // Same step for the additional database, so POSAdditionalDataBase.getDatabase() is read only
    // after its manager exists.
    AdditionalDatabaseManager.getInstance(context);
    fileListTmp = CommonAdditionalDBHandler.exportDayWiseDataToCSVFile(context, 
        POSAdditionalDataBase.getDatabase(), "CLIENT_QUEUE_MSG_DELETED_MASTER", "*", 
        startTimeOfDate, endTimeOfDate);
    fileList.addAll(fileListTmp);
    return fileList;
  }

  /**
   * Builds up to three kinds of zip: one transaction zip with the order, order detail, option and
   * partial payment CSVs; message zips of at most 5 files each; and one device log zip. Any
   * Throwable, including a date string that fails to parse, is logged, and the zips built so far
   * are returned. A bad date therefore yields an empty list.
   */
  public List<File> exportTableDataToCSVFiles(String dateStringFromUser) {
    List<File> zipFileListTmp = new ArrayList<File>(); 
    File zipFileTmp = null;
    try {
      Date selectedDate = 
          DateUtil.getSimpleDateFormatForExportCSV(context).parse(dateStringFromUser);
      String dateString = DateUtil.getSimpleDateFormat(context, "MMddyyyy").format(selectedDate);

      String timeString = DateUtil.getSimpleDateFormat(context, "HHmmssSSS").format(new Date());
      // The file stamp is the selected day as MMddyyyy followed by the current time as HHmmssSSS,
      // giving 17 digits. Because the time part comes from now, a second export of the same day
      // gets different zip names.
      String fileDateStr = dateString + timeString;

      //Start:Common tables export process - order, orderdetail, orderdetailoption
      String zipFileName = null;
      List<File> fileList = new ArrayList<File>();
      File file = null;
      // Order
      LocalOrderService orderService = new LocalOrderService(context);
      file = orderService.exportOrderDataToCSVFile();
      fileList.add(file);
      // Order detail
      LocalOrderDetailService orderDetailService = new LocalOrderDetailService(context);
      file = orderDetailService.exportOrderDetailDataToCSVFile();
      fileList.add(file);
      // Order detail  option
      LocalOrderDetailOptionService orderDetailOptionService = new LocalOrderDetailOptionService(context);
      file = orderDetailOptionService.exportOrderDetailOptionDataToCSVFile();
      fileList.add(file);
      
      // Partial payment
      LocalPartialPaymentService partialPaymentService = new LocalPartialPaymentService(context);
      file = partialPaymentService.exportPartialPaymentDataToCSVFile();
      fileList.add(file);

      // zip file name format is as below one is for transaction
      // ResId_ClientDevice_ExportToDate-time_trans_data.zip
      zipFileName = RestoAppCache.getAppState(context).getSelectedRestoId() + "_"
          + AndroidAppUtil.getCurrentDeviceId(context) + "_" + fileDateStr + "_trans_data.zip";
      // Written to the client folder. A null result, meaning no zip was made, is not added.
      zipFileTmp = AndroidAppUtil.makeDayWiseZipFile(fileList, 
          AndroidAppUtil.getClientFolderPath(context), zipFileName);
      if(zipFileTmp != null) {
        zipFileListTmp.add(zipFileTmp);
      }
      //End:Common tables export process - order, orderdetail, orderdetailoption
      
      //Start:Msg data export process - all sent msgs in main, deleted table for selected date
      List<File> orderDataFileList = new ArrayList<File>();
      // Get messages of the selected date from main, deleted tables
      long startTimeOfDate = DateUtil.getStartTimeOfDate(context, selectedDate);
      // These bounds are shared by the message export, the connection event export and the log
      // file lookup below.
      long endTimeOfDate = DateUtil.getEndTimeOfDate(context, selectedDate);
      List<File> fileListTmp = exportClientMsgToCSVFile(startTimeOfDate, endTimeOfDate);
      orderDataFileList.addAll(fileListTmp);

      ConnectionEventLogger connectionEventLogger = new ConnectionEventLogger();
      fileListTmp = connectionEventLogger.exportConnectionEventLogsToCSVFile(context, startTimeOfDate, endTimeOfDate);
      orderDataFileList.addAll(fileListTmp);
      String zipFileNamePrefix = RestoAppCache.getAppState(context).getSelectedRestoId() + "_"
          + AndroidAppUtil.getCurrentDeviceId(context) + "_" + fileDateStr;

      List<File> orderProcessedFileList = new ArrayList<File>();
      boolean isOrderDataAvailable = false;
      int count = 0;
      // Null entries are skipped without counting. Before adding the 6th, 11th, and so on, file,
      // the current batch of 5 is zipped and cleared. Each zip's suffix is the current number of
      // zips in the result list. For example, with a transaction zip present and 7 non-null files,
      // the first 5 go into _msg1 inside the loop and the last 2 into _msg2 after it. If a zip
      // comes back null, the next zip reuses the same index.
      for (int i = 0; i < orderDataFileList.size(); i++) {
        if(orderDataFileList.get(i) == null) {
          continue;
        }
        if (count > 0 && count % 5 == 0) {
          String zipFileName1 = zipFileNamePrefix+ "_msg"+ zipFileListTmp.size() + ".zip";
          File zipFile1 = AndroidAppUtil.makeDayWiseZipFile(orderProcessedFileList, 
              AndroidAppUtil.getClientFolderPath(context), zipFileName1);
          if(zipFile1 != null) {  
            zipFileListTmp.add(zipFile1);
          }
          orderProcessedFileList.clear();
          isOrderDataAvailable = false;
          zipFileNamePrefix = RestoAppCache.getAppState(context).getSelectedRestoId() + "_"
              + AndroidAppUtil.getCurrentDeviceId(context) + "_" + fileDateStr;
        }
        orderProcessedFileList.add(orderDataFileList.get(i));
        count++;
        isOrderDataAvailable = true;
      }
      // zip file name format is as below
      // ResId_ClientDevice_ExportToDate-time_msg.zip for Messages (msg1,msg2..), one msg zip holds up to 5
      // files(mst, mstdeleted, cdr, cdl)
      if (isOrderDataAvailable) {
        String zipFileName2 = zipFileNamePrefix+ "_msg" + zipFileListTmp.size() + ".zip";
        zipFileTmp = AndroidAppUtil.makeDayWiseZipFile(orderProcessedFileList, 
            AndroidAppUtil.getClientFolderPath(context), zipFileName2);
        if(zipFileTmp != null) {
          zipFileListTmp.add(zipFileTmp);
        }
      }
      //End:Msg data export process - all sent msgs in main, deleted table for selected date
      
      List<File> logDataFileList = AndroidAppUtil.getDayWiseLogFiles(context, startTimeOfDate, endTimeOfDate);
      // Log files are zipped into the log folder of the documents directory, not the client
      // folder, and only when that day has any.
      if (logDataFileList.size() > 0) {
        // zip file name format is as below one is for device log files
        // ResId_ClientDevice_ExportToDate-time_logs.zip
        zipFileName = RestoAppCache.getAppState(context).getSelectedRestoId() + "_"
            + AndroidAppUtil.getCurrentDeviceId(context) + "_" + fileDateStr + "_logs.zip";
        zipFileTmp = AndroidAppUtil.makeDayWiseZipFile(logDataFileList, 
            AndroidAppUtil.getLogFolderPathOfDocDirectory(context), zipFileName);
        if(zipFileTmp != null) {  
          zipFileListTmp.add(zipFileTmp);
        }
      }

    } catch (Throwable t) {
      Timber.e(t);
    }
    return zipFileListTmp;
  }

  
  public ClientQueueMessageData getClientQueueMessageDataByGMMsgId(String gmMsgId) {
    ClientQueueMessageDBHandler clientQueueMessageDBHandler = MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler();
    return clientQueueMessageDBHandler.getClientQueueMessageDataByGMMsgId(gmMsgId);
  }

  public int updateMessageStatus(int messageQueueId, String status) {
    ClientQueueMessageDBHandler clientQueueMessageDBHandler = MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler();
    return clientQueueMessageDBHandler.updateMessageStatus(messageQueueId, status);
  }

  /**
   * Clears the whole deleted table. Afterwards, createMessage no longer sees those gmids as
   * duplicates. The count and the caller's comments are logged.
   */
  public void deleteAllDeletedTableRecords(String comments) {
    ClientQueueMessageDeletedDBHandler clientQueueMessageDeletedDBHandler = 
        AdditionalDatabaseManager.getInstance(context).getClientQueueMessageDeletedDBHandler();
   int count = clientQueueMessageDeletedDBHandler.deleteAllRecords();
   Timber.i("%s messages deleted from deleted db, Comments:%s", count, comments);
  }

  /**
   * Clears the whole main queue table, whether or not its messages were sent, and logs the count
   * with the caller's comments.
   */
  public void deleteAllMessagingTableRecords(String comments) {
    ClientQueueMessageDBHandler clientQueueMessageDBHandler = 
        MessageQueueDatabaseManager.getInstance(context).getClientQueueMessageDBHandler();
   int count = clientQueueMessageDBHandler.deleteAllRecords();
   Timber.i("%s messages deleted from main db. Comments:%s", count, comments);
  }

  /**
   * Produces at most one zip, placed in the documents log folder. The list is empty when the day
   * has no receipt files, zipping fails, or the date string cannot be parsed.
   */
  public List<File> exportPrintReceiptsToCSVFiles(String dateStringFromUser) {
    List<File> zipFileListTmp = new ArrayList<File>();
    try {
      Date selectedDate 
        = DateUtil.getSimpleDateFormatForExportCSV(context).parse(dateStringFromUser);
      String dateString = DateUtil.getSimpleDateFormat(context, "MMddyyyy").format(selectedDate);

      String timeString = DateUtil.getSimpleDateFormat(context, "HHmmssSSS").format(new Date());
      String fileDateStr = dateString + timeString;

      long startTimeOfDate = DateUtil.getStartTimeOfDate(context, selectedDate);
      long endTimeOfDate = DateUtil.getEndTimeOfDate(context, selectedDate);
      List<File> listTmp 
        = AndroidAppUtil.getDayWisePrintReceiptFiles(context, startTimeOfDate, endTimeOfDate);

      if (listTmp != null && !listTmp.isEmpty()) {
        // zip file name format is as below one is for print receipt files
        // ResId_ClientDevice_ExportToDate-time_print_receipt.zip
        String zipFileName = RestoAppCache.getAppState(context).getSelectedRestoId() + "_"
            + AndroidAppUtil.getCurrentDeviceId(context) + "_" + fileDateStr + "_print_receipt.zip";
        File zipFileTmp = AndroidAppUtil.makeDayWiseZipFile(listTmp, 
            AndroidAppUtil.getLogFolderPathOfDocDirectory(context), zipFileName);
        if (zipFileTmp != null) {
          zipFileListTmp.add(zipFileTmp);
        }
      }

    } catch (Throwable t) {
      Timber.e(t);
    }
    return zipFileListTmp;
  }
}
