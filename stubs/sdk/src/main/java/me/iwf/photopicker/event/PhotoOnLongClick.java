// Stand-in for PhotoPicker (me.iwf.photopicker.event): told which menu item was chosen after a long press on a previewed photo.
package me.iwf.photopicker.event;

public interface PhotoOnLongClick {
    void sendOnLongClick(int position, String imgPath);
}
