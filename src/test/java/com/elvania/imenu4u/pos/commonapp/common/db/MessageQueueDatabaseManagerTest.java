/*
 * Exercises ClientQueueMessageDBService against its database under Robolectric. A message is
 * queued, then the databases are closed as on a restart, and the message must still be the next
 * one to publish until it is deleted. Deleting moves its gmid to the deleted-messages table of the
 * additional database. createMessage returns 0 for a gmid that is still queued or already deleted.
 */
package com.elvania.imenu4u.pos.commonapp.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;
import com.elvania.imenu4u.pos.posapp.andservice.ServiceTestSupport;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDBService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sync message queue (MessageQueueDatabase, through MessageQueueDatabaseManager) as the queue
 * service uses it: a queued message waits across a restart until it is sent, then moves to the
 * deleted table in the additional database and can't be queued again.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageQueueDatabaseManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Closing in setUp as well as in tearDown drops database singletons that an earlier test
        // left open in the same process.
        closeDatabases();
    }

    @After
    public void tearDown() {
        closeDatabases();
    }

    private static void closeDatabases() {
        ServiceTestSupport.resetAppState();
    }

    /**
     * Every call builds an unpublished, undeleted message with the same payload and fields, so the
     * duplicate checks compare messages that differ only in gmid and messageTime.
     */
    private static ClientQueueMessageData message(String gmid) {
        ClientQueueMessageData data = new ClientQueueMessageData();
        data.setGmid(gmid);
        data.setMessage("{\"ordUID\":\"o-1\"}");
        data.setMessageTime(System.currentTimeMillis());
        data.setMessagePublished("N");
        data.setDeletedFlag("N");
        data.setOrdUID("o-1");
        data.setMessageType("PM");
        data.setAction("a1034");
        data.setSubAction("s1055");
        data.setFromDeviceId("OM7");
        data.setToDeviceId("SS");
        return data;
    }

    @Test
    public void aQueuedMessageWaitsAcrossARestartAndIsQueuedOnce() {
        ClientQueueMessageDBService queue = new ClientQueueMessageDBService(context);
        assertTrue(queue.createMessage(message("gm-1")) > 0);
        // The same gmid again returns 0, so a message is queued only once.
        assertEquals(0, queue.createMessage(message("gm-1")));

        // Simulates a restart: the next service reads from the database files, not from open
        // handles.
        closeDatabases();

        queue = new ClientQueueMessageDBService(context);
        assertTrue(queue.isUnsentMessagesExists());
        ClientQueueMessageData toPublish = queue.getMessageToPublish();
        assertEquals("gm-1", toPublish.getGmid());
        assertEquals("{\"ordUID\":\"o-1\"}", toPublish.getMessage());
        assertEquals("s1055", toPublish.getSubAction());

        // After deleteMessage the queue is empty and the gmid is recorded as deleted.
        queue.deleteMessage("gm-1");

        assertNull(queue.getMessageToPublish());
        assertFalse(queue.isUnsentMessagesExists());
        assertTrue(AdditionalDatabaseManager.getInstance(context).getClientQueueMessageDeletedDBHandler().isMessageExists("gm-1"));
        // a message already handled is not queued again
        assertEquals(0, queue.createMessage(message("gm-1")));
    }
}
