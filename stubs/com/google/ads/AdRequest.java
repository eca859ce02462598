// Stand-in for the ad SDK's AdRequest: a generic request, no ad service behind it.
package com.google.ads;

public class AdRequest
{
}
