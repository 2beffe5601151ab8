package cn.seldenor.ezcx.client.apublic.image.transform;

import android.content.Context;

import cn.seldenor.ezcx.client.apublic.glide.transform.GlideCircleTransform;

/**
 * The passenger's avatar on the trip screens: the same centred circle as the lists' avatars.
 */
public class AvatarTransform extends GlideCircleTransform {

    public AvatarTransform(Context context) {
        super(context);
    }
}
