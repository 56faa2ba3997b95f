/* Stand-in for the Du ad SDK's ad entity listener type (an ad service, not rebuilt here). */
package com.duapps.ad;

public interface b_2 {
}
