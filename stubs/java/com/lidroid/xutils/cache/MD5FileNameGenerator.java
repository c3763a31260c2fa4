/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a file name made of the
 * MD5 of a key, handed on to universal-image-loader's generator, which does that work.
 */
package com.lidroid.xutils.cache;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class MD5FileNameGenerator extends Md5FileNameGenerator {
}
