/*
 * Stand-in for this app's own server logic: the cloud functions the app calls. Each runs with
 * the caller's session.
 */
const LOCATION_MARK = '\u00a7';

function session(req) {
  if (!req.user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'Sign in first.');
  }
  return { sessionToken: req.user.getSessionToken() };
}

function validStatuses() {
  const query = new Parse.Query('PKStatus');
  query.equalTo('valid', true);
  query.include('action');
  query.include('user');
  query.descending('createdAt');
  return query;
}

/* Valid statuses within the caller's areaRange (metres) of params.geoLocation. */
Parse.Cloud.define('feed', async req => {
  const options = session(req);
  const geo = req.params.geoLocation;
  if (!geo) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'geoLocation is required.');
  }
  const query = validStatuses();
  query.withinKilometers('location', new Parse.GeoPoint(geo.latitude, geo.longitude),
    (req.user.get('areaRange') || 300000) / 1000, false);
  return query.find(options);
});

/* Valid statuses of the caller's Facebook friends. */
Parse.Cloud.define('fbFeed', async req => {
  const options = session(req);
  const query = validStatuses();
  query.containedIn('userFacebookID', req.user.get('facebookFriendsIds') || []);
  return query.find(options);
});

/* Stores a message for params.to and pushes it to that user's channel. */
Parse.Cloud.define('sendMessage', async req => {
  const options = session(req);
  const { text, to } = req.params;
  if (!text || !to) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'text and to are required.');
  }
  const acl = new Parse.ACL();
  acl.setReadAccess(to, true);
  acl.setWriteAccess(to, true);
  acl.setReadAccess(req.user.id, true);
  const message = new Parse.Object('StoredMessage');
  message.setACL(acl);
  await message.save({ senderID: req.user.id, receiverID: to, text }, options);
  const name = req.user.get('firstName');
  await Parse.Push.send({
    channels: ['ch' + to],
    data: {
      alert: name + ': ' + (text.startsWith(LOCATION_MARK) ? 'Location shared.' : text),
      from: req.user.id,
      id: message.id,
      text,
    },
  }, { useMasterKey: true });
  return message.id;
});

/* Deletes the caller's inbox, or only the messages params.ids names. */
Parse.Cloud.define('clearMessages', async req => {
  const options = session(req);
  const query = new Parse.Query('StoredMessage');
  query.equalTo('receiverID', req.user.id);
  if (req.params.ids) {
    query.containedIn('objectId', req.params.ids);
  }
  query.limit(1000);
  const messages = await query.find(options);
  for (const m of messages) {
    await m.destroy(options);
  }
  return messages.length;
});
