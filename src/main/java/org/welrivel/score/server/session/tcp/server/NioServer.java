/*
 * Runs a single non-blocking TCP listener on one selector thread. init builds the instance and
 * starts the worker thread, then the selector thread. send may be called from any thread: it only
 * queues a write-interest change and the bytes, and the selector thread does the actual socket
 * write. Each pass of run first applies the queued interest changes, then selects and dispatches
 * accept, read or write. stop sets the flag and wakes the selector, after which run closes every
 * channel.
 */
package org.welrivel.score.server.session.tcp.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Non-blocking TCP listener: one selector thread accepts the clients and reads their messages,
 * which it hands to the worker; the worker's answers are queued with send and written by the
 * selector thread.
 */
public class NioServer implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(NioServer.class);

	private static NioServer instance;

	private final TCPWorker worker;
	private final Selector selector;
	private final ServerSocketChannel serverChannel;
	/**
	 * Shared by every read. Each read clears it first, so its contents stay valid only until the
	 * next read.
	 */
	private final ByteBuffer readBuffer = ByteBuffer.allocate(8192);
	/**
	 * Guarded by its own lock. Other threads add key changes here, and only the selector thread
	 * applies them.
	 */
	private final List<ChangeRequest> pendingChanges = new LinkedList<ChangeRequest>();
	/**
	 * Per-socket write queues, guarded by their own lock. send takes this lock inside the
	 * pendingChanges lock, never the other way round.
	 */
	private final Map<SocketChannel, List<ByteBuffer>> pendingData = new HashMap<SocketChannel, List<ByteBuffer>>();
	private Thread thread;
	/**
	 * volatile, because stop sets it from another thread and run reads it.
	 */
	private volatile boolean stop;

	private NioServer(InetAddress host, int port, TCPWorker worker) throws IOException {
		this.worker = worker;
		this.selector = Selector.open();
		this.serverChannel = ServerSocketChannel.open();
		serverChannel.configureBlocking(false);
		// Lets a new server bind the port again while old connections are still in TIME_WAIT.
		serverChannel.socket().setReuseAddress(true);
		serverChannel.socket().bind(new InetSocketAddress(host, port));
		serverChannel.register(selector, SelectionKey.OP_ACCEPT);
	}

	/**
	 * Listens on host:port (a null host means every address) and starts the worker.
	 *
	 * @return the address listened on
	 */
	public static synchronized String init(InetAddress host, int port, TCPWorker worker) throws IOException {
		instance = new NioServer(host, port, worker);
		new Thread(worker, "TCPWorker").start();
		instance.thread = new Thread(instance, "NioServer");
		instance.thread.start();
		return instance.serverChannel.socket().getInetAddress().getHostAddress();
	}

	/**
	 * Stops the worker and closes the listener and every client, so that the port is free again.
	 */
	public static synchronized void stop() {
		if (instance != null) {
			instance.worker.stopWorker();
			instance.stop = true;
			// wakeup makes a blocked select return, so run sees the flag and reaches its finally
			// block.
			instance.selector.wakeup();
			try {
				// Waits at most 2000 ms. The instance is cleared even if the thread is still
				// running.
				instance.thread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			instance = null;
		}
	}

	/**
	 * Queues the data for the socket; the selector thread writes it.
	 */
	public void send(SocketChannel socket, byte[] data, long eventTime) {
		synchronized (pendingChanges) {
			// The data is queued under the pendingChanges lock, and run applies changes under that
			// same lock, so OP_WRITE is never set before the bytes are in the queue.
			pendingChanges.add(new ChangeRequest(socket, ChangeRequest.CHANGEOPS, SelectionKey.OP_WRITE, eventTime));
			synchronized (pendingData) {
				List<ByteBuffer> queue = pendingData.get(socket);
				if (queue == null) {
					queue = new ArrayList<ByteBuffer>();
					pendingData.put(socket, queue);
				}
				// wrap shares the caller's array, so the caller must not change it after send.
				queue.add(ByteBuffer.wrap(data));
			}
		}
		// Wakes a blocked select, so the new interest is applied now rather than after unrelated
		// traffic.
		selector.wakeup();
	}

	@Override
	public void run() {
		try {
			while (!stop) {
				synchronized (pendingChanges) {
					for (ChangeRequest change : pendingChanges) {
						SelectionKey key = change.socket.keyFor(selector);
						// keyFor gives null for a socket never registered here, and a dropped
						// socket's key is invalid; both cases are skipped.
						if (change.type == ChangeRequest.CHANGEOPS && key != null && key.isValid()) {
							key.interestOps(change.ops);
						}
					}
					pendingChanges.clear();
				}
				selector.select();
				Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
				while (keys.hasNext()) {
					SelectionKey key = keys.next();
					// Selected keys must be removed by hand, or the selector reports them again on
					// the next pass.
					keys.remove();
					if (!key.isValid()) {
						continue;
					}
					if (key.isAcceptable()) {
						accept();
					} else if (key.isReadable()) {
						read(key);
					} else if (key.isWritable()) {
						write(key);
					}
				}
			}
		} catch (IOException e) {
			log.error("TCP listener error", e);
		} finally {
			close();
		}
	}

	private void accept() throws IOException {
		SocketChannel socket = serverChannel.accept();
		// A non-blocking accept returns null when no connection is pending.
		if (socket != null) {
			socket.configureBlocking(false);
			socket.register(selector, SelectionKey.OP_READ);
		}
	}

	private void read(SelectionKey key) {
		SocketChannel socket = (SocketChannel) key.channel();
		readBuffer.clear();
		int count;
		try {
			count = socket.read(readBuffer);
		} catch (IOException e) {
			count = -1;
		}
		// -1 means the client closed its end, and a read error is treated the same way. A count of
		// 0 is still handed to the worker.
		if (count < 0) {
			drop(key);
		} else {
			worker.processData(this, socket, readBuffer.array(), count);
		}
	}

	private void write(SelectionKey key) {
		SocketChannel socket = (SocketChannel) key.channel();
		synchronized (pendingData) {
			List<ByteBuffer> queue = pendingData.get(socket);
			try {
				while (queue != null && !queue.isEmpty()) {
					ByteBuffer buf = queue.get(0);
					socket.write(buf);
					// After a partial write the rest stays in the buffer and OP_WRITE stays set,
					// so the next writable event carries on from there.
					if (buf.remaining() > 0) {
						return;
					}
					queue.remove(0);
				}
				// Once every queued buffer is written, interest goes back to read only, so select
				// does not keep waking on an always-writable socket.
				key.interestOps(SelectionKey.OP_READ);
			} catch (IOException e) {
				drop(key);
			}
		}
	}

	private void drop(SelectionKey key) {
		// Cancels first so the key is not selected again, then drops its pending writes and closes
		// the socket.
		key.cancel();
		synchronized (pendingData) {
			pendingData.remove(key.channel());
		}
		try {
			key.channel().close();
		} catch (IOException e) {
			log.debug("close error", e);
		}
	}

	private void close() {
		for (SelectionKey key : selector.keys()) {
			try {
				key.channel().close();
			} catch (IOException e) {
				log.debug("close error", e);
			}
		}
		try {
			selector.close();
		} catch (IOException e) {
			log.debug("close error", e);
		}
	}
}
