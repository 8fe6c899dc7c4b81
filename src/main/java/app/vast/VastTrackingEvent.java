/*
 * Names the VAST tracking events an ad reports, for playback progress and user actions.
 */
package app.vast;

public enum VastTrackingEvent
{
    creativeView,
    start,
    firstQuartile,
    midpoint,
    thirdQuartile,
    complete,
    mute,
    unmute,
    skip,
    pause,
    rewind,
    resume,
    fullscreen,
    expand,
    collapse,
    acceptInvitation,
    close
}
