/*
 * Serves the service's remote interface by forwarding each call to the service's EscprLib and
 * state through EpsonService's static accessors. Driver queries run under broadcastLock so they
 * never overlap a callback broadcast. submitJob converts images to printable BMP files on an
 * AsyncTask, then stores them as pending jobs and starts a print thread built from stored
 * preferences; printWithSettings starts a print thread directly. findPrinter stops any running
 * search, re-initialises the driver and starts a fresh SearchThread, and getStatusCode(true)
 * cancels the current job.
 */
package com.epson.nenga.print.service;

import app.util.AppConstants;
import images.ImageItem;
import jobs.PrintJobList;
import paths.AppPaths;
import printer.PrintJobMonitor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.IBinder;

import com.epson.mobilephone.common.util.epimage.EPImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

class ServiceBinder extends EpsonService2.Stub
{
    /**
     * The service whose private state every call reaches through EpsonService's static accessors.
     */
    final EpsonService service;

    ServiceBinder(EpsonService service)
    {
        super();
        this.service = service;
    }

    /**
     * The params must be the job list, an Integer mode and a Boolean; the Boolean is passed on as
     * showProgress when printing.
     */
    class ConvertTask extends AsyncTask
    {
        private boolean printAfter;

        @Override
        protected PrintJobList doInBackground(Object... params)
        {
            PrintJobList listOfImages = (PrintJobList) params[0];
            int mode = Integer.valueOf((Integer) params[1]);
            printAfter = (Boolean) params[2];
            // Each item's path is replaced by the converted file, or by null when the image could
            // not be converted; the whole list is still printed afterwards.
            for (int i = 0; i < listOfImages.size(); i++)
            {
                ImageItem item = listOfImages.get(i);
                item.path = ServiceBinder.this.prepareImage(item, mode);
            }
            return listOfImages;
        }

        /**
         * Runs on the main thread after conversion. A cancelled job monitor stops the job here.
         * Otherwise the list becomes pendingJobs, and printFromPreferences builds a new unstarted
         * print thread that is started right away.
         */
        protected void onConvertDone(PrintJobList list)
        {
            super.onPostExecute(list);
            if (service.jobMonitor != null)
            {
                if (service.jobMonitor.isCancelled())
                {
                    return;
                }
            }
            if (list != null)
            {
                EpsonService.setPendingJobs(service, list);
                EpsonService.callPrintFromPreferences(service, printAfter);
                if (EpsonService.getPrintThread(service) != null)
                {
                    EpsonService.getPrintThread(service).start();
                }
            }
        }

        @Override
        protected void onPostExecute(Object result)
        {
            onConvertDone((PrintJobList) result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }

    // Converts the image to a BMP the driver can print; returns null when unsupported
    private String prepareImage(ImageItem imageItem, int mode)
    {
        // Writes the converted path into imageItem and also returns it. Example: '/d/a.jpg' gives
        // '/d/a_p.bmp' for the converted image and '/d/a_r.bmp' for a rotated one.
        String sourcePath = imageItem.path;
        // Without a '.', the whole path serves as the base name.
        int pos = sourcePath.lastIndexOf(".");
        if (pos < 0) {
            pos = sourcePath.length();
        }

        String printableFile = sourcePath.substring(0, pos) + "_p.bmp";
        String destinationPath = sourcePath.substring(0, pos) + "_r.bmp";
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads size and type without loading pixels.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(sourcePath, options);

            // The image is redrawn onto a new canvas only for mode 0 or a stored LAYOUT of 2;
            // otherwise the original file goes straight to the type check below.
            if (mode == 0 || service.getSharedPreferences("PrintSetting", 0).getInt("LAYOUT", 2) == 2)
            {
                Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
                Bitmap canvas = null;

                if (bitmap != null) {
                    if (mode != 0) {
                        float canvasWidth;
                        float canvasHeight;

                        // The canvas follows the image's orientation: a landscape image swaps the
                        // printSize width and height, and a square image counts as portrait.
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            canvasWidth = AppConstants.printSize[1];
                            canvasHeight = AppConstants.printSize[0];
                        } else {
                            canvasWidth = AppConstants.printSize[0];
                            canvasHeight = AppConstants.printSize[1];
                        }

                        // Scale to fit and center on a white canvas
                        Rect srcRect = new Rect();
                        RectF dstRect = new RectF();
                        // The smaller of the two ratios makes the whole image fit. Example: a
                        // 400×300 image on a 1200×800 canvas has ratios 3 and 2.67, so it is drawn
                        // at 1066×800 with an x offset of 67 and a y offset of 0.
                        float scale = canvasWidth / bitmap.getWidth();
                        float heightScale = canvasHeight / bitmap.getHeight();
                        if (!(scale < heightScale)) {
                            scale = heightScale;
                        }
                        float drawX = bitmap.getWidth() * scale;
                        float drawY = bitmap.getHeight() * scale;
                        float offsetX = (canvasWidth - drawX) / 2.0F;
                        float offsetY = (canvasHeight - drawY) / 2.0F;

                        // The drawn size is cut to whole pixels by the int casts.
                        Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap, (int) drawX, (int) drawY, true);
                        if (dstBitmap != null) {
                            srcRect.set(0, 0, dstBitmap.getWidth(), dstBitmap.getHeight());
                            dstRect.set(0, 0, dstBitmap.getWidth(), dstBitmap.getHeight());
                            dstRect.offset(offsetX, offsetY);
                            canvas = Bitmap.createBitmap((int) canvasWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);
                            if (canvas != null)
                            {
                                Canvas c = new Canvas(canvas);
                                Paint paint = new Paint();
                                paint.setFilterBitmap(true);
                                c.drawColor(Color.WHITE);
                                c.drawBitmap(dstBitmap, srcRect, dstRect, paint);
                            }
                            dstBitmap.recycle();
                        }
                    } else {
                        // Mode 0 does no scaling. It copies a fixed-size block starting 42 pixels
                        // in from the source's left and top edges onto a white canvas of
                        // 1333×2013, or 2013×1333 when the image is not taller than it is wide.
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        if (width < height) {
                            width = 1333;
                            height = 2013;
                        } else {
                            width = 2013;
                            height = 1333;
                        }
                        canvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(canvas);
                        c.drawColor(Color.WHITE);
                        Rect src = new Rect(0, 0, width, height);
                        Rect dst = new Rect(0, 0, width, height);
                        src.offset(42, 42);
                        c.drawBitmap(bitmap, src, dst, null);
                        bitmap.recycle();
                    }
                }
                if (canvas != null) {
                    // From here on sourcePath names the .tmp JPEG, so the type check reads the
                    // rendered image rather than the original.
                    sourcePath = sourcePath.substring(0, pos) + ".tmp";
                    File temp = new File(sourcePath);
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(temp);
                        canvas.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                    } catch (IOException e1) {
                        // A failed write deletes the partial file.
                        temp.delete();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e2) {
                                temp.delete();
                            }
                        }
                    }
                    canvas.recycle();
                }
            }

            // Re-reads bounds into the same options, so outMimeType and the size now describe the
            // file at sourcePath.
            BitmapFactory.decodeFile(sourcePath, options);
            if ("image/jpeg".equalsIgnoreCase(options.outMimeType)) {
                EPImageUtil.jpg2bmp(sourcePath, printableFile, 1);

                // A landscape JPEG is rotated 90 degrees into the _r file and the intermediate _p
                // file is deleted; rotation records the turn.
                if (options.outWidth > options.outHeight) {
                    EPImageUtil.rotateR90Image(printableFile, destinationPath);
                    File file = new File(printableFile);
                    file.delete();
                    imageItem.rotation = 90;
                    imageItem.path = destinationPath;
                } else {
                    imageItem.path = printableFile;
                }
            } else if ("image/bmp".equalsIgnoreCase(options.outMimeType)) {
                // A BMP is used as it is; any other type yields a null path.
                imageItem.path = sourcePath;
            } else {
                imageItem.path = null;
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory while decoding or drawing also yields a null path.
            imageItem.path = null;
        }
        return imageItem.path;
    }

    @Override
    public int getErrorCode()
    {
        // Returns the driver's get_lang result, read under broadcastLock.
        int lang;
        synchronized (EpsonService.getBroadcastLock())
        {
            lang = EpsonService.getEscprLib(service).get_lang();

        }
        return lang;
    }

    @Override
    public int getStatusCode(boolean arg0)
    {
        {
            new StringBuilder().append("iscancel ").append(arg0);
            // With false the call returns at once and cancels nothing. With true it sets the
            // cancel flag under searchLock, the lock SearchThread takes to read the printing flag,
            // and cancels the job monitor under cancelLock.
            if (arg0 == false)
                return 0;
            synchronized (EpsonService.getSearchLock())
            {
                EpsonService.getControl(service).setCancelled(true);
                synchronized (EpsonService.getCancelLock())
                {
                    if (service.jobMonitor == null)
                    {
                        service.jobMonitor = PrintJobMonitor.getInstance();
                    }
                    service.jobMonitor.cancel();
                }
                // The flag was just set, so confirm_cancel normally runs. The other branch is
                // reached only if a finishing print thread cleared the flag in the meantime, and
                // it then stops any running search.
                if (EpsonService.getControl(service).isCancelled())
                {
                    new StringBuilder().append("confirm_cancel: ").append(arg0);
                    EpsonService.getEscprLib(service).confirm_cancel(arg0);
                } else if (this.isBusy())
                {
                    this.getConnectionState();
                }
            }
            return 0;
        }
    }

    @Override
    public void registerCallback(EpsonServiceCallback arg0)
    {
        // A null callback is ignored.
        if (arg0 != null)
        {
            EpsonService.callbacks.register(arg0);
        }
    }

    @Override
    public synchronized int getConnectionState()
    {
        // Stops any search thread and waits up to 500 ms for it; the return value is always 0,
        // whether or not the thread has ended.
        if (EpsonService.getSearchThread(service) == null)
            return 0;
        EpsonService.getSearchThread(service).interrupt();
        try
        {
            EpsonService.getSearchThread(service).join(500);
        } catch (InterruptedException e)
        {
        }
        return 0;
    }

    @Override
    public int getPrinterState()
    {
        int result = 0;
        // A print thread holds threadLock for its whole job, so this waits until any job ends.
        // threadLock is taken before broadcastLock, the same order as a print thread that
        // broadcasts its status while holding threadLock; the inner threadLock is reentrant and
        // adds nothing.
        synchronized (EpsonService.getThreadLock())
        {
            synchronized (EpsonService.getBroadcastLock())
            {
                synchronized (EpsonService.getThreadLock())
                {
                    result = EpsonService.getEscprLib(service).get_supported_media(
                            AppPaths.supportedMediaPath);
                }
            }
        }
        return result;
    }

    @Override
    public int getLevel(int arg0)
    {
        new StringBuilder().append("setCurPrinter(): ").append(arg0);
        // Any running search is stopped before set_printer selects the printer.
        this.getConnectionState();
        synchronized (EpsonService.getBroadcastLock())
        {
            int result = EpsonService.getEscprLib(service).set_printer(arg0);
            new StringBuilder().append("setCurPrinter: result = ").append(result);
            return result;
        }
    }

    @Override
    public int[] getSettings(int arg0, int arg1)
    {
        // This getter and the other table getters each forward one driver query under
        // broadcastLock and return its value or array unchanged.
        int[] values;
        synchronized (EpsonService.getBroadcastLock())
        {
            values = EpsonService.getEscprLib(service).get_quality(arg0, arg1);
        }
        return values;
    }

    @Override
    public synchronized int findPrinter(String arg0)
    {
        // The method is synchronized on the binder, as getConnectionState is, so two calls here
        // cannot start searches at the same time.
        synchronized (EpsonService.getFlagLock())
        {
            EpsonService.dataChanged = false;
        }
        // The name must be set before the new thread starts, because its run reads printerName.
        EpsonService.setPrinterName(service, arg0);
        if (EpsonService.getSearchThread(service) != null)
        {
            EpsonService.getSearchThread(service).interrupt();
            try
            {
                // Waits with no timeout for the old thread to exit, so its searchCount decrement
                // happens before the increment below; join returns at once for a thread that has
                // already ended.
                EpsonService.getSearchThread(service).join();
            } catch (InterruptedException e)
            {
            }
        }
        EpsonService.getSearchCount(service).incrementAndGet();
        if (EpsonService.getSearchCount(service).get() > 1)
        {
            new StringBuilder().append("search count error! mSearchCount => ")
                    .append(EpsonService.getSearchCount(service).get());
        }
        // The driver is re-initialised before every search.
        EpsonService.getEscprLib(service).init_driver(service.getApplicationContext(),
                AppPaths.driverPath);
        EpsonService.resetSearchThread(service);
        EpsonService.getSearchThread(service).start();
        return 0;
    }

    @Override
    public int getPrinterCount()
    {
        // Returns the driver's cancel_print result.
        return EpsonService.getEscprLib(service).cancel_print();
    }

    @Override
    public int printWithSettings(List arg0, PrintSettings arg1, boolean arg2)
    {
        // Null settings start nothing. Otherwise the job runs on its own thread, and the 0
        // returned says nothing about the outcome, which arrives later through notifyStatus.
        if (arg1 == null)
            return 0;
        EpsonService.startPrintThreadOf(service, arg0, arg1, arg2);
        return 0;
    }

    @Override
    public void unregisterCallback(EpsonServiceCallback arg0)
    {
        if (arg0 != null)
        {
            EpsonService.callbacks.unregister(arg0);
        }
    }

    @Override
    public IBinder asBinder()
    {
        return super.asBinder();
    }

    @Override
    public boolean isReady()
    {
        // True while printPages is running a job.
        return EpsonService.getControl(service).isPrinting();
    }

    @Override
    public int getValue(int arg0, int arg1)
    {
        int value;
        synchronized (EpsonService.getBroadcastLock())
        {
            value = EpsonService.getEscprLib(service).get_duplex(arg0, arg1);
        }
        return value;
    }

    @Override
    public int[] getRange(int arg0, int arg1)
    {
        int[] range;
        synchronized (EpsonService.getBroadcastLock())
        {
            range = EpsonService.getEscprLib(service).get_layout(arg0, arg1);
        }
        return range;
    }

    @Override
    public int submitJob(PrintJobList arg0, int arg1, boolean arg2)
    {
        // Returns before conversion starts; the argument order matches the casts in
        // doInBackground.
        new ConvertTask().execute(arg0, arg1, arg2);
        return 0;
    }

    @Override
    public int[] getValuesFor(String arg0)
    {
        int[] values;
        synchronized (EpsonService.getBroadcastLock())
        {
            // Returns the driver's paper-size list under broadcastLock.
            values = EpsonService.getEscprLib(service).get_paper_size();
        }
        return values;
    }

    @Override
    public boolean isBusy()
    {
        boolean isSearching;
        synchronized (EpsonService.getFlagLock())
        {
            // Reads the service-wide searching flag under flagLock, the lock its writers take.
            isSearching = EpsonService.isSearching(service);
        }
        return isSearching;
    }

    @Override
    public int setOption(boolean arg0)
    {
        new StringBuilder().append("confirmContinueable() call: ").append(arg0);
        // Returns the driver's confirm_continue result for the given choice.
        return EpsonService.getEscprLib(service).confirm_continue(arg0);
    }

    @Override
    public int checkJob(PrintJobList arg0)
    {
        return 0;
    }

    @Override
    public int[] getValues(int arg0)
    {
        int[] values;
        synchronized (EpsonService.getBroadcastLock())
        {
            values = EpsonService.getEscprLib(service).get_paper_type(arg0);
        }
        return values;
    }

    @Override
    public int[] getTable(int arg0, int arg1)
    {
        int[] values;
        synchronized (EpsonService.getBroadcastLock())
        {
            values = EpsonService.getEscprLib(service).get_paper_source(arg0, arg1);
        }
        return values;
    }

    @Override
    public int[] getPairs(int arg0, int arg1)
    {
        int[] values;
        synchronized (EpsonService.getBroadcastLock())
        {
            // Like the other table getters, this is one driver query under broadcastLock.
            values = EpsonService.getEscprLib(service).get_color(arg0, arg1);
        }
        return values;
    }
}
