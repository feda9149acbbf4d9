/*
 * Holds the static queue shared with LoadThread. enqueueLoad appends a task, starts the loader
 * thread when running2 is false and wakes it with notifyAll; wakeLoader wakes it only when tasks
 * are waiting; flushQueue empties both this queue and the DownloadQueue singleton. LoadThread
 * reads paused and waitSeconds to hold off loading.
 */
package brinetec.resource;

import brinetec.base.AppBase;
import brinetec.net.DownloadQueue;
import brinetec.net.DownloadTask;
import brinetec.util.ObjectList;

public final class ResourceLoader extends AppBase {
	
    static ObjectList loadQueue = new ObjectList();
    static boolean running2=false;
    static Thread loadThread=null;
    public static boolean paused=false;
    public static int waitSeconds;

	public final static void flushQueue() {
		//清空加载队列
		synchronized (loadQueue) {
			loadQueue.clear();
			DownloadQueue.getInstance().clear();
		}
	}

	public final static void enqueueLoad(DownloadTask dTask, boolean useBricked) {
		dTask.loadFlag=useBricked;
		synchronized (loadQueue) {//同步,使线程安全
			loadQueue.add(dTask);
			// running2 is set before start so that the new thread's while loop is entered.
			if(!running2) {
				if(loadThread==null) {
					running2=true;
					loadThread = new LoadThread();
				}
				running2=true;
				loadThread.start();
				loadThread.setPriority(7);
				loadThread.setName("asyLoadres");
				String msg="线程默认优先级:"+loadThread.getPriority();
			}
			loadQueue.notifyAll();//唤醒加载队列的监听
		}
	}

	public final static void wakeLoader() {
		synchronized (loadQueue) {
			if (loadQueue.size() > 0)
				loadQueue.notifyAll();
		}
	}

}
