/*
 * Stand-in for the app's Parse backend: the real parse-server (npm) on PostgreSQL with PostGIS,
 * with the app's cloud functions (cloud/main.js), a Facebook auth adapter that accepts the
 * Facebook stand-in's tokens, a push adapter stand-in that logs each push (no push service can be
 * reached) and a seed of PKAction rows. start.sh starts it.
 */
const express = require('express');
const fs = require('fs');
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const port = Number(process.env.PORT || 1337);
const serverURL = `http://localhost:${port}/parse`;
const appId = 'YOUR_APPLICATION_ID'; // Happen.YOUR_APPLICATION_ID
const clientKey = 'YOUR_CLIENT_KEY'; // Happen.YOUR_CLIENT_KEY
const masterKey = process.env.MASTER_KEY || 'happen-stand-in-master-key';
const accountsFile = process.env.FACEBOOK_ACCOUNTS || path.join(__dirname, '..', 'facebook-accounts.json');

/* Accepts the Facebook stand-in's tokens: the token of an account in its data file. */
const facebookStandIn = {
  validateAuthData(authData) {
    const accounts = JSON.parse(fs.readFileSync(accountsFile, 'utf8'));
    const account = accounts.find(a => a.id === authData.id);
    if (!account || account.token !== authData.access_token) {
      throw new Error('Facebook auth is invalid for this user.');
    }
  },
  validateAppId() {},
};

/* Push adapter stand-in: logs the push it would send to each installation. */
const pushStandIn = {
  getValidPushTypes() {
    return ['android', 'ios'];
  },
  send(body, installations) {
    console.log(`push ${JSON.stringify(body.data)} to ${installations.length} installation(s)`);
    return Promise.resolve(installations.map(i => ({
      transmitted: true,
      device: { deviceToken: i.deviceToken, deviceType: i.deviceType },
    })));
  },
};

const actions = [
  { name: 'cinema', actionText: 'go to the', images: ['cinema_1', 'cinema_2'] },
  { name: 'coffee', actionText: 'grab a', images: ['coffee_1', 'coffee_2'] },
  { name: 'football', actionText: 'play', images: ['football_1'] },
  { name: 'party', actionText: 'go to a', images: ['party_1', 'party_2'] },
  { name: 'walk', actionText: 'go for a', images: ['walk_1'] },
];

async function rest(method, route, body) {
  const res = await fetch(serverURL + route, {
    method,
    headers: { 'X-Parse-Application-Id': appId, 'X-Parse-Master-Key': masterKey, 'Content-Type': 'application/json' },
    body: body && JSON.stringify(body),
  });
  return res.json();
}

async function seed() {
  const { results } = await rest('GET', '/classes/PKAction?limit=1');
  if (!results.length) {
    for (const a of actions) {
      await rest('POST', '/classes/PKAction', { ...a, visible: true });
    }
    console.log(`seeded ${actions.length} PKAction rows`);
  }
}

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI || 'postgres://happen:happen@localhost:5432/happen',
    appId,
    clientKey,
    javascriptKey: clientKey, // cloud code calls the server with it
    masterKey,
    serverURL,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    directAccess: false,
    allowClientClassCreation: true,
    enforcePrivateUsers: false, // profiles are public, as on parse.com
    filesAdapter: new FSFilesAdapter({ filesSubDirectory: 'files' }),
    auth: { facebook: { module: facebookStandIn } },
    push: { adapter: pushStandIn },
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  app.listen(port, async () => {
    await seed();
    console.log(`parse-server stand-in on ${serverURL}`);
  });
}

main().catch(e => {
  console.error(e);
  process.exit(1);
});
