/*
 * Saves ChatRoomMessage objects with Java serialization, one file each, under a "messages" folder
 * in the app's private files directory, and reads them back. writeObject names the file after the
 * message's uuid, so writing the same message again overwrites its file. It returns the absolute
 * path that callers store, and readObject takes such a path. Both return null on failure instead
 * of throwing.
 */
package com.renreto.consciencehouse.db;

import android.content.Context;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ChatRoomMessageSerializableHelper {

    /**
     * 读序列化对象
     * @param path 序列化文件路径
     * @return 对象
     */
    public static ChatRoomMessage readObject(Context context,String path){
        // Reading goes ahead only when the messages folder exists or can be created; a null
        // context yields null here.
        if(getMyMessageSerializableRootPath(context)==null){
            return null;
        }
        ChatRoomMessage message=null;
        ObjectInputStream in=null;


        try {
            FileInputStream fileIn=new FileInputStream(path);
            // If the ObjectInputStream constructor throws, in stays null and finally closes
            // nothing. The raw stream is therefore closed here before rethrowing, so the file
            // descriptor is not left open.
            try {
                in=new ObjectInputStream(fileIn);
            } catch (IOException e) {
                fileIn.close();
                throw e;
            }
            Object object=in.readObject();
            // A file holding any other type yields null.
            if(object instanceof ChatRoomMessage){
                message=(ChatRoomMessage)object;
                return message;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 写序列化文件
     * @param message 消息
     * @return 成功:序列化文件路径；失败：null
     */
    public static String writeObject(Context context,ChatRoomMessage message){
        File rootPath=getMyMessageSerializableRootPath(context);
        if(rootPath==null){
            return null;
        }
        if(message==null){
            return null;
        }
        ObjectOutputStream out=null;
        try {

            File file=new File(rootPath,message.getUuid());


            FileOutputStream fileOut=new FileOutputStream(file);
            // Same reasoning as in readObject: the raw output stream is closed here because out is
            // still null when construction fails.
            try {
                out=new ObjectOutputStream(fileOut);
            } catch (IOException e) {
                fileOut.close();
                throw e;
            }
            out.writeObject(message);
            // Data is flushed before the path is returned; the stream itself is closed in finally.
            out.flush();
            return file.getAbsolutePath();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 获取序列化储存根目录
     * @param context
     * @return
     */
    private static File getMyMessageSerializableRootPath(Context context){
        if(context==null){
            return null;
        }
        // mkdir creates only the last level, and null is returned when the folder neither exists
        // nor can be made.
        File file=new File(context.getFilesDir(),"messages");
        if(file.exists()){
            return file;
        }
        if(file.mkdir()){
            return file;
        }
        return null;
    }
}
