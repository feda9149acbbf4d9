/*
 * Background worker that, while ResourceLoader.running2 is true, takes DownloadTask objects from
 * the head of ResourceLoader.loadQueue and runs their loadResource. It waits on the queue's
 * monitor until notified whenever the queue is empty or the overlay reports textures.
 */
package brinetec.resource;

import brinetec.base.AppBase;
import brinetec.net.DownloadTask;
import brinetec.util.ErrorReporter;

final class LoadThread extends Thread {	
    
	@Override
    public final void run () {
		DownloadTask dTask;
		String msg="";
		
		while (ResourceLoader.running2) {    
			if((ResourceLoader.paused!=true)&&(ResourceLoader.waitSeconds<=0)){
				msg="剩余数量:"+ResourceLoader.loadQueue.size();
				ErrorReporter.report();
				// The task is removed while holding the queue lock but run after leaving it, so
				// threads calling enqueueLoad are not blocked by a slow load.
				synchronized (ResourceLoader.loadQueue) {
					if(AppBase.getOverlay().hasTextures()){
						try {
							ResourceLoader.loadQueue.wait();//等待其他线程唤醒
						} catch (Exception e) {}
						continue;
					}
					else{
						if(ResourceLoader.loadQueue.size() > 0){
							dTask = (DownloadTask) ResourceLoader.loadQueue.get(0);//取出队首任务
							ResourceLoader.loadQueue.removeAt(0);
						}
						else
						{
							//队列为空,等待唤醒
							try {
								ResourceLoader.loadQueue.wait();
							} catch (Exception e) {}
							continue;
						}
					}
				}
				ErrorReporter.report();
				ErrorReporter.report();
				dTask.loadResource();	       
				Thread.yield();
			}
			else
			{
				// While paused or counting down, the loop checks once a second, so waitSeconds = 3
				// delays loading by about three seconds.
				if(ResourceLoader.waitSeconds>0)
				{
					ResourceLoader.waitSeconds--;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
	}

}
