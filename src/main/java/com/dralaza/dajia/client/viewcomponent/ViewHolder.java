/*
 * Package-private holder for one ImageView; the inner ViewHolder classes of the adapters here
 * shadow it inside those adapters.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.widget.ImageView;

class ViewHolder {
    ImageView imageView;
}
