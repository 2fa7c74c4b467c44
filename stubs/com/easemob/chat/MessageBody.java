// Stand-in for the EaseMob chat SDK (com.easemob.chat): common supertype of the message bodies.
package com.easemob.chat;

/** Content of an EMMessage: text, image, voice or location. */
public abstract class MessageBody {
}
