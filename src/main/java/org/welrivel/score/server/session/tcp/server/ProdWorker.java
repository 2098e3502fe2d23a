/*
 * Turns each received TCP message into a reply and sends the replies from a separate thread.
 * processData runs on the caller's thread: it copies and decodes the bytes, has the CommandFactory
 * build and run a Command, appends the line terminator and queues the reply. run, started on its
 * own thread, takes replies from the queue in arrival order and hands each to NioServer.send. The
 * queue is the only hand-off between the two sides and is guarded by its own monitor. The sessions
 * map goes to the factory, so all commands share one session table.
 */
package org.welrivel.score.server.session.tcp.server;

import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.welrivel.score.server.Constants;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.session.ScoreEventsQueue;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.session.feedback.ScoreEventsFeedbackQueue;
import org.welrivel.score.server.session.tcp.server.commands.Command;
import org.welrivel.score.server.session.tcp.server.commands.CommandFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProdWorker implements Runnable, TCPWorker {

	private Logger log = LoggerFactory.getLogger(ProdWorker.class);
	
	/**
	 * FIFO of replies waiting to be sent; every access happens inside synchronized(queue), which
	 * also makes wait and notify legal.
	 */
	private final List<ServerDataEvent> queue = new LinkedList<ServerDataEvent>();

	/**
	 * Session id to referee id, shared through the factory: LoginCommand writes entries, and
	 * PingCommand and ScoreUpdateCommand look them up.
	 */
	public final Map<String, String> sessions = new HashMap<String, String>();

	public final boolean enableComplexEvents;

	/**
	 * Set under the queue lock by stopWorker and checked by run both in its outer loop and in its
	 * wait loop.
	 */
	private boolean stop = false;
	
	private final CommandFactory commandFactory;

	public ProdWorker(ScoreEventsQueue[][] scoreEventsQueues, ScoreEventsFeedbackQueue scoreEventsFeedbackQueue, ScoreServerImpl scoreServer, ServerConfig serverConfig) {
		this.enableComplexEvents = true; 
		this.commandFactory = new CommandFactory(scoreServer, sessions, scoreEventsQueues, scoreEventsFeedbackQueue);
	}

	/*
	 * This method must be thread safe
	 */
	@Override
	public void processData(NioServer server, SocketChannel socket, byte[] data, int count) {
		long eventTime = System.currentTimeMillis();
		// Only the first count bytes of data are message content; copying them into an array of
		// exact size keeps any later bytes in the buffer out of the decoded String.
		byte[] dataCopy = new byte[count];
		System.arraycopy(data, 0, dataCopy, 0, count);
		// The bytes are decoded and the reply encoded with the platform default charset, and
		// END_LINE marks the end of the reply.
		String resp = update(new String(dataCopy), eventTime) + Constants.END_LINE;
		sendResponse( server, socket, resp.getBytes(), eventTime);
	}

	protected void sendResponse(NioServer server, SocketChannel socket, byte[] resp, long eventTime) {
		synchronized(queue) {
			queue.add(new ServerDataEvent(server, socket, resp, eventTime));
			// Wakes the sender thread if it is blocked in queue.wait() in run.
			queue.notify();
		}
	}

	/**
	 * Never returns null from its own branches: a null message, or any exception from building or
	 * running the command, gives ERROR_MESSAGE, which is "-1".
	 */
	public String update(String message, long eventTime) {
		if (message != null) {
			try {
				Command cmd = commandFactory.create(message, eventTime);
				return cmd.exec();
			} catch (Exception e) {
				log.error("Server error processing TCP/IP message:" + message, e);
			}
		}
		return ServerReturnCode.ERROR_MESSAGE.getCodeAsString();
	}
	
	@Override
	public void run() {
		ServerDataEvent dataEvent;
		try {
			while (!stop) {
				// Wait for data to become available
				synchronized(queue) {
					// The loop repeats the wait after a spurious wakeup or a swallowed interrupt,
					// and ends only when a reply arrives or stop is set.
					while(queue.isEmpty() && !stop) {
						try {
                            queue.wait();
                        } catch (InterruptedException e) { }
					}
					// On shutdown with an empty queue, the wait loop exits because stop is set,
					// and remove(0) throws IndexOutOfBoundsException; the handler below treats
					// that as a normal stop. If replies are still queued, one more is sent before
					// the outer loop ends.
					dataEvent = queue.remove(0);
				}
				// The send happens outside the lock, so processData callers can keep queuing while
				// this thread writes.
				dataEvent.server.send(dataEvent.socket, dataEvent.data, dataEvent.eventTime);
			}
	    } catch (IndexOutOfBoundsException e) {
			if (stop) {
			    log.info("ProdWorker stoped");
			} else {
			    log.error("ProdWorker unexpected exception", e);
			}
	    } catch (Throwable e) {
			// Any other failure ends the thread, and no later replies are sent.
			log.error("ProdWorker exception", e);
		}
	}
	
	@Override
	public void stopWorker() {
		// Setting the flag and calling notify under the same lock means a sender already in wait()
		// wakes and sees stop.
		synchronized (queue) {
			stop = true;
			queue.notify();
		}
	}

}
