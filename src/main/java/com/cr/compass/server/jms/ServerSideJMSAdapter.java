/*
 * Server-side end of a JMS request/response channel: it opens its own non-transacted session,
 * listens on a private temporary queue and answers on a shared response queue. The constructor
 * runs initJMS, which must finish before receive or send are used, and JMS failures there or later
 * surface as ServerCommunicationException. receive blocks for the next text request and records it
 * in currentRequest. send posts a text reply to the response queue and clears that request.
 */
package com.cr.compass.server.jms;

import com.cr.compass.communication.AsyncServerSideAdapter;
import com.cr.compass.log.JLog;
import com.cr.compass.server.ServerCommunicationException;

import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;

public class ServerSideJMSAdapter extends AsyncServerSideAdapter 
{
   private TemporaryQueue servicePortalQueue;
   private QueueSender queueSender;
   private QueueReceiver queueReceiver;
   private QueueSession queueSession;
   private long readTimeout;
   /**
    * Holds the last request read by receive; send resets it to null once a reply has gone out.
    */
   private TextMessage currentRequest = null;
   private TextMessage currentResponse = null;

   public ServerSideJMSAdapter(Queue responseQueue, QueueConnection connection, long readTimeout)
   {
      super();
      
      try
      { 
         initJMS(responseQueue, connection, readTimeout);
      }
      catch (JMSException e)
      {
         throw new ServerCommunicationException(e);
      }
   }
   
   /**
    * Returns the temporary queue's string form as client identification, or null if that fails,
    * for example while the queue is still null.
    */
   public String getClientInfo() 
   {
      String info = null;
      try 
      {
         info = servicePortalQueue.toString();
      }
      catch (Exception ex) 
      {
         
      }
      return info;
   }
   
   public String receive()
   {
      String message = null;
      
      try
      {
         // A positive readTimeout bounds the wait in milliseconds; zero or a negative value blocks
         // until a message arrives.
         if (readTimeout > 0)
            currentRequest = (TextMessage) queueReceiver.receive(readTimeout);
         else
            currentRequest = (TextMessage) queueReceiver.receive();
         
         // A timed-out receive yields null, so the method returns null rather than throwing; a
         // non-text message fails the cast and is wrapped by the generic catch.
         if (currentRequest != null && currentRequest.getText() != null)
         {
            message = currentRequest.getText();
            if (JLog.isTraceInfo())
               JLog.info(4096, "Request received: " + message);
         }
      }
      catch (JMSException e)
      {
         throw new ServerCommunicationException(e);
      }
      catch (Exception e)
      {
         throw new ServerCommunicationException(e);
      }
      
      return message;
   }
   
   public void send(String message)
   {
      try 
      {
          currentResponse = queueSession.createTextMessage();
          currentResponse.setText(message);
          queueSender.send(currentResponse);
          
          currentRequest = null;
      }
      catch (JMSException e)
      {
         throw new ServerCommunicationException(e);
      }
   }
   
   private void initJMS(Queue responseQueue, QueueConnection connection, long readTimeout) 
      throws JMSException
   {
      if (JLog.isTraceInfo())
         JLog.info(4096, "Initializing JMS for current portal...");
      
      queueSession = connection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
      // The temporary queue lives only as long as this connection, and clients reach this adapter
      // by sending to it, which getServicePortalQueue exposes.
      servicePortalQueue = queueSession.createTemporaryQueue();
      queueReceiver = queueSession.createReceiver(servicePortalQueue);
      queueSender = queueSession.createSender(responseQueue);
      // Replies are sent non-persistent, so the provider does not keep them across a restart.
      queueSender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
      
      this.readTimeout = readTimeout;
      
      // The connection is started last so delivery begins only after the receiver exists; receive
      // on a connection that was never started waits without getting messages.
      connection.start();
   }

   public TemporaryQueue getServicePortalQueue()
   {
      return servicePortalQueue;
   }

   public void sendShutDownToClient()
   {
      // communicationCommands is inherited; its shutdown command goes out on the response queue
      // like any other reply.
      send(communicationCommands.getServerShutdown());
   }

   protected void initInternal(Properties properties)
   {
      
   }
}
